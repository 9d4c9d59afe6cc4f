/*
 * Shared fixtures for the tests. Each factory method opens an EntityManager from a new factory for
 * the PU unit, commits one transaction and returns the entity it made, which is detached from any
 * later EntityManager. Codes come from uid(), which is unique within the JVM because next()
 * strictly increases. closeDialogs starts one daemon thread that answers option-pane dialogs on
 * the event thread and records their messages. field() gives the tests the private components of
 * forms and dialogs.
 */
package support;

import common.LoginInfo;
import entity.Bill;
import entity.Building;
import entity.Company;
import entity.Contract;
import entity.Payment;
import entity.Paymentsummary;
import entity.Unit;
import entity.Unitcontract;
import entity.User;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Rows and helpers the tests share: each test makes the rows it uses, with codes from uid().
 */
public final class TestData {

    /**
     * The last value handed out by next(); it is shared by uid() and the receipt numbers in
     * payment().
     */
    private static long last;
    private static List<String> messages;
    /**
     * Logins waiting for the next login dialog. It is a concurrent queue because login() runs on a
     * test thread while the closer polls it on the event thread.
     */
    private static final Queue<String[]> logins = new ConcurrentLinkedQueue<>();
    // Dialogs seen showing at an earlier look: a modal dialog shown off the event thread and
    // closed at once, before it starts waiting, can keep its caller waiting for good.
    private static final Set<Window> seen = new HashSet<>();

    private TestData() {
    }

    public static EntityManager em() {
        // A new factory is created on every call. Each caller therefore gets an EntityManager that
        // shares no persistence context with any other.
        return Persistence.createEntityManagerFactory("PU").createEntityManager();
    }

    private static synchronized long next() {
        // Taking the larger of the clock and last + 1 keeps values strictly increasing, even when
        // two calls land in the same millisecond or the clock steps back.
        last = Math.max(java.lang.System.currentTimeMillis(), last + 1);
        return last;
    }

    public static String uid() {
        // The value is cut to below 10^11 and written in base 36, giving T plus at most eight
        // upper-case characters.
        return ("T" + Long.toString(next() % 100000000000L, 36)).toUpperCase();
    }

    public static User loginAdmin() {
        // An admin user must already exist in the database; contract() and payment() rely on it as
        // well.
        User admin = em().find(User.class, "admin");
        LoginInfo.setUser(admin);
        return admin;
    }

    public static Building building() {
        EntityManager em = em();
        em.getTransaction().begin();
        Company company = new Company();
        company.setCompanyCode(uid());
        company.setCompanyName("Company " + company.getCompanyCode());
        em.persist(company);
        Building building = new Building();
        building.setBuildingCode(uid());
        building.setBuildingName("Subdivision " + building.getBuildingCode());
        // The short name is T plus the last three characters of the code, and receipt numbers
        // start with it.
        building.setShortName("T" + building.getBuildingCode().substring(building.getBuildingCode().length() - 3));
        building.setCompanyCode(company);
        building.setWaterRate(10f);
        building.setWaterMin(100f);
        building.setElectricityMin(50f);
        building.setReconnectionFee(300);
        em.persist(building);
        em.getTransaction().commit();
        return building;
    }

    public static Unit unit(Building building, int block, int lot) {
        EntityManager em = em();
        em.getTransaction().begin();
        Unit unit = new Unit();
        // The building comes from another EntityManager, so it is merged before the unit refers to
        // it. unit() and contract() do the same.
        unit.setBuildingCode(em.merge(building));
        unit.setBlock(block);
        unit.setLot(lot);
        em.persist(unit);
        em.getTransaction().commit();
        return unit;
    }

    public static Contract contract(Building building, Unit... units) {
        EntityManager em = em();
        em.getTransaction().begin();
        Contract contract = new Contract();
        contract.setContractNo(uid());
        contract.setCustomerName("Customer " + contract.getContractNo());
        contract.setBuildingCode(em.merge(building));
        contract.setApprovedBy(em.find(User.class, "admin"));
        contract.setNumberOfMonths(12);
        em.persist(contract);
        for (Unit unit : units) {
            Unitcontract unitcontract = new Unitcontract();
            unitcontract.setUnitID(em.merge(unit));
            unitcontract.setContractNo(contract);
            // Each link is added to the contract's list as well as persisted, so the returned
            // contract already shows its units.
            contract.getUnitcontractList().add(unitcontract);
            em.persist(unitcontract);
        }
        em.getTransaction().commit();
        return contract;
    }

    /** A committed bill of the contract; for W and E bills the readings give the amount. */
    public static Bill bill(Contract contract, char type, String period, double price, Double previous, Double current) {
        EntityManager em = em();
        em.getTransaction().begin();
        Contract c = em.merge(contract);
        Bill bill = new Bill();
        bill.setContractNo(c);
        bill.setBillType(type);
        bill.setPeriod(period);
        bill.setPreviousReading(previous);
        bill.setCurrentReading(current);
        bill.setCurrentReadingDate(new Date());
        bill.setPrice(price);
        c.getBillList().add(bill);
        em.persist(bill);
        em.getTransaction().commit();
        return bill;
    }

    /** A committed receipt paying the given amount on the bill, of type M, C or A. */
    public static Paymentsummary payment(Bill bill, char paymentType, double amount, Date date) {
        EntityManager em = em();
        em.getTransaction().begin();
        Bill b = em.merge(bill);
        Paymentsummary summary = new Paymentsummary();
        summary.setContractNo(b.getContractNo());
        summary.setPaymentNo(Long.toString(next() % 10000000000L));
        summary.setPaymentDate(date);
        summary.setApprovedBy(em.find(User.class, "admin"));
        summary.setPaymentList(new ArrayList<>());
        Payment payment = new Payment();
        payment.setPaymentNo(summary);
        payment.setBillID(b);
        payment.setBillType(b.getBillType());
        payment.setPeriod(b.getPeriod());
        payment.setPaymentType(paymentType);
        summary.getPaymentList().add(payment);
        payment.setPaidAmount(amount);
        // The bill is managed after the merge, so the raised paid amount is committed with the
        // receipt. Only the summary is persisted directly; its payment is attached through the
        // summary's payment list.
        b.setPaidAmount(b.getPaidAmount() + amount);
        b.getContractNo().getPaymentsummaryList().add(summary);
        em.persist(summary);
        em.getTransaction().commit();
        return summary;
    }

    /** Reads a private field of a form, as the user sees that component. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    /** Queues a user name and password for the next login dialog that shows. */
    public static void login(String user, String password) {
        logins.add(new String[]{user, password});
    }

    /**
     * Closes every JOptionPane dialog that shows, answering it with its first option (Yes or OK),
     * and keeps the messages it closed, newest last. A login dialog is answered with the next
     * queued login, or left showing while none is queued.
     */
    public static synchronized List<String> closeDialogs() {
        if (messages == null) {
            messages = new CopyOnWriteArrayList<>();
            Thread closer = new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(100);
                        SwingUtilities.invokeAndWait(TestData::closeShowingDialogs);
                    } catch (Exception e) {
                        // keep closing
                    }
                }
            });
            closer.setDaemon(true);
            closer.start();
        }
        return messages;
    }

    /**
     * Only a JDialog whose first content component is a JOptionPane is handled. Any other window,
     * such as a lookup dialog, is left alone.
     */
    private static void closeShowingDialogs() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()
                    && ((JDialog) window).getContentPane().getComponentCount() > 0
                    && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                // A dialog is only recorded on the pass that first finds it and is answered on a
                // later pass, at least 100 ms on. This gives a modal dialog time to start waiting.
                if (seen.add(window)) {
                    continue;
                }
                if (((JDialog) window).getTitle().startsWith("Login")) {
                    String[] login = logins.poll();
                    if (login == null) {
                        continue;
                    }
                    // The login message is an array whose entries at index 1 and 3 are the user
                    // name and password fields.
                    Object[] fields = (Object[]) pane.getMessage();
                    ((JTextField) fields[1]).setText(login[0]);
                    ((JTextField) fields[3]).setText(login[1]);
                    pane.setValue(JOptionPane.OK_OPTION);
                    continue;
                }
                // The message is recorded before the dialog is answered with its first option, so
                // callers see it in the order the dialogs were closed.
                messages.add(String.valueOf(pane.getMessage()));
                pane.setValue(JOptionPane.YES_OPTION);
                window.dispose();
            }
        }
    }
}
