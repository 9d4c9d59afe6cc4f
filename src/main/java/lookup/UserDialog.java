package lookup;

import entity.User;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists users. The first column, Code, is the returned key.
 */
public class UserDialog extends LookupDialog {

    public UserDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("User List");
        query.append("SELECT UserCode 'Code' ");
        query.append(",UserName 'Name' ");
        query.append("FROM user ");
        query.append("ORDER BY Status ");

        entityClass = User.class;
    }
    
    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setMaxWidth(100);
        
    }

}
