package common;

import entity.User;
import entity.Usergroupaccess;

import org.jdesktop.beansbinding.Converter;

/**
 * The logged-in user, the rights of that user's group, and the labels of the bill types.
 */
public class LoginInfo {

    private static User user;

    private static final Converter<Object, String> billTypeConverter = new Converter<Object, String>() {
        @Override
        public String convertForward(Object type) {
            switch (type.toString()) {
                case "W": return "Water";
                case "E": return "Electricity";
                case "R": return "Rent";
                case "O": return "Others";
                case "F": return "Reconnection Fee";
                default: return type.toString();
            }
        }

        @Override
        public Object convertReverse(String label) {
            switch (label) {
                case "Water": return 'W';
                case "Electricity": return 'E';
                case "Rent": return 'R';
                case "Others": return 'O';
                case "Reconnection Fee": return 'F';
                default: return label.charAt(0);
            }
        }
    };

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        LoginInfo.user = user;
    }

    // True when the user's group grants the access of that code with status 'A'.
    public static boolean hasRights(String accessCode) {
        if (user == null) {
            return false;
        }
        for (Usergroupaccess uga : user.getGroupCode().getUsergroupaccessList()) {
            if (uga.getStatus() == 'A' && accessCode.equals(uga.getAccessCode().getAccessCode())) {
                return true;
            }
        }
        return false;
    }

    // Bill type letter to label and back: W Water, E Electricity, R Rent, O Others, F Reconnection Fee.
    public static Converter<Object, String> getBillTypeConverter() {
        return billTypeConverter;
    }
}
