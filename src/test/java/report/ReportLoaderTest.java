/*
 * Tests each ReportLoader report against rows this class commits through one shared EntityManager.
 * Each test builds its own buildings and contracts, runs a report, and collects the printed texts
 * from the JasperViewer the report opened. It then looks for expected runs of texts with row().
 * Distinct lots, and random far-future years or far-past periods, keep each report's data apart
 * from rows that other tests leave behind.
 */
package report;

import static org.junit.jupiter.api.Assertions.*;

import entity.*;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.*;
import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableModel;
import net.sf.jasperreports.engine.*;
import net.sf.jasperreports.swing.*;
import net.sf.jasperreports.view.JasperViewer;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import support.TestData;

class ReportLoaderTest {

    static EntityManager em;
    /**
     * Counts up on each contract() call, so every contract gets its own lot in block 1 of its
     * building.
     */
    static int lot;

    @BeforeAll
    static void login() {
        TestData.loginAdmin();
        em = TestData.em();
    }

    static Contract contract(Building b) {
        // Merging into the shared EntityManager gives a managed contract that the bills persisted
        // through em can refer to.
        return em.merge(TestData.contract(b, TestData.unit(b, 1, ++lot)));
    }

    static Bill bill(Contract c, char type, String period, double prev, double cur, double price, double paid) {
        em.getTransaction().begin();
        Bill bill = new Bill();
        bill.setContractNo(c);
        bill.setBillType(type);
        bill.setPeriod(period);
        // Readings are set only on water bills; other types leave them at whatever Bill defaults
        // them to.
        if (type == 'W') {
            bill.setPreviousReading(prev);
            bill.setCurrentReading(cur);
        }
        bill.setPrice(price);
        bill.setPaidAmount(paid);
        em.persist(bill);
        em.getTransaction().commit();
        return bill;
    }

    /** Runs the report, returns the texts printed in the viewer it opened, and closes that. */
    static List<String> texts(Executable show) throws Throwable {
        // The report is expected to open its viewer before execute() returns. The window list is
        // then searched for a viewer that is still displayable.
        show.execute();
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isDisplayable()) {
                // The JasperPrint sits behind two private fields, the viewer inside JasperViewer
                // and the viewer context inside JRViewer. It is read before the window is
                // disposed.
                JasperPrint print = ((JRViewerController) field(JRViewer.class, "viewerContext", field(JasperViewer.class, "viewer", w))).getJasperPrint();
                w.dispose();
                List<String> texts = new ArrayList<>();
                for (JRPrintPage page : print.getPages()) {
                    for (JRPrintElement e : page.getElements()) {
                        // Every element on every page is cast to a text element, and its full text
                        // is kept in print order.
                        texts.add(((JRPrintText) e).getFullText());
                    }
                }
                return texts;
            }
        }
        // fail throws, so the generic return only satisfies the compiler.
        return fail("no viewer");
    }

    static Object field(Class<?> c, String name, Object o) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The texts that follow the first one equal to start, as many as expected has. */
    static void row(List<String> texts, String... expected) {
        // Only the first occurrence of the first expected text is used. If fewer texts follow than
        // expected, subList throws instead of the assertion failing.
        int i = texts.indexOf(expected[0]);
        assertTrue(i >= 0, expected[0]);
        assertEquals(Arrays.asList(expected), texts.subList(i, i + expected.length));
    }

    @Test
    void paymentsByMonthTotalsEachMonth() throws Throwable {
        // A random year from 3000 to 8998 makes it unlikely that another test's payments fall in
        // the same year.
        int year = 3000 + new Random().nextInt(6000);
        Bill bill = bill(contract(TestData.building()), 'O', "200001", 0, 0, 500, 0);
        // GregorianCalendar months count from zero, so 2 is March and 4 is May. March holds two
        // payments totalling 150 = 100 + 50, and May holds one of 25.
        pay(bill, new GregorianCalendar(year, 2, 3).getTime(), 100, 50);
        pay(bill, new GregorianCalendar(year, 4, 9).getTime(), 25);
        List<String> texts = texts(() -> ReportLoader.showPaymentsByMonth(year, em));
        // Everything after the Amount header must be exactly these two month rows, which also
        // proves that no other month is printed.
        assertEquals(Arrays.asList("March", "150.00", "May", "25.00"), texts.subList(texts.indexOf("Amount") + 1, texts.size()));
    }

    static void pay(Bill bill, Date date, double... amounts) {
        em.getTransaction().begin();
        Paymentsummary s = new Paymentsummary();
        s.setContractNo(bill.getContractNo());
        // The receipt number is nanoTime modulo 10^10, so it has at most ten digits. The bill's
        // paid amount is not changed here.
        s.setPaymentNo(Long.toString(java.lang.System.nanoTime() % 10000000000L));
        s.setPaymentDate(date);
        em.persist(s);
        for (double amount : amounts) {
            Payment p = new Payment();
            p.setPaymentNo(s);
            p.setBillID(bill);
            p.setBillType(bill.getBillType());
            p.setPeriod(bill.getPeriod());
            p.setPaidAmount(amount);
            em.persist(p);
        }
        em.getTransaction().commit();
    }

    @Test
    void stagnantAccountsListsUnchangedReadingsOfLatestPeriod() throws Throwable {
        Building b = TestData.building();
        Contract same = contract(b), moved = contract(b);
        // Only same has equal readings in the latest period, 202601. moved had equal readings in
        // 202512 but rose from 100 to 120 in 202601, so it must not be listed.
        bill(same, 'W', "202601", 100, 100, 10, 0);
        bill(moved, 'W', "202512", 90, 90, 10, 0);
        bill(moved, 'W', "202601", 100, 120, 10, 0);
        List<String> texts = texts(() -> ReportLoader.showStagnantAccounts(em));
        row(texts, same.getCustomerName(), "202601", "100.00", "100.00");
        assertFalse(texts.contains(moved.getCustomerName()));
    }

    @Test
    void accountsWithBalanceShowsUnpaidOnly() throws Throwable {
        Building b = TestData.building();
        Contract owing = contract(b), paid = contract(b);
        // owing still has 150 - 50 = 100 to pay, while paid has 80 - 80 = 0 and must be left out.
        bill(owing, 'O', "200001", 0, 0, 150, 50);
        bill(paid, 'O', "200001", 0, 0, 80, 80);
        List<String> texts = texts(() -> ReportLoader.showAccountsWithBalance(em));
        row(texts, owing.getCustomerName(), "100.00");
        assertFalse(texts.contains(paid.getCustomerName()));
    }

    @Test
    void billsKeepPeriodRange() throws Throwable {
        Contract c = contract(TestData.building());
        bill(c, 'O', "200002", 0, 0, 75, 10);
        bill(c, 'O', "200003", 0, 0, 60, 0);
        // The range 200001 to 200002 includes the 200002 bill and excludes the 200003 one. The
        // name appearing once shows that only one of the contract's bills is printed.
        List<String> texts = texts(() -> ReportLoader.showBill_1("200001", "200002", em));
        row(texts, c.getCustomerName(), "Others", "75.00", "10.00");
        assertEquals(1, Collections.frequency(texts, c.getCustomerName()));
    }

    @Test
    void paymentsPrintsTableWithTotal() throws Throwable {
        // The second row has a null unit, and the report must still print it; after the first
        // row's texts, the next text is A2.
        DefaultTableModel model = new DefaultTableModel(new Object[][] {
            {"A1", java.sql.Date.valueOf("2024-03-05"), "S", "U1", "Ann", "Water", "Cash", 100.5},
            {"A2", java.sql.Date.valueOf("2024-03-06"), "S", null, "Bob", "Others", "Adjustment", 20.0}},
            new String[] {"OR #", "Date", "Subdivision", "Unit", "Customer", "Payment for", "Payment Type", "Amount"});
        List<String> texts = texts(() -> ReportLoader.showPayments(model));
        row(texts, "A1", "Mar 05, 2024", "S", "U1", "Ann", "Water", "Cash", "100.50", "A2");
        // 100.5 + 20.0 gives a total of 120.50. With every row removed, the total still prints as
        // 0.00.
        row(texts, "Total", "120.50");
        model.setRowCount(0);
        row(texts(() -> ReportLoader.showPayments(model)), "Total", "0.00");
    }

    @Test
    void summaryTotalsPerSubdivisionAndType() throws Throwable {
        Building b = TestData.building();
        Contract c = contract(b);
        // A random year far in the future gives this test a period that no other bill is likely to
        // share.
        String period = (3000 + new Random().nextInt(6000)) + "04";
        bill(c, 'O', period, 0, 0, 100, 0);
        bill(c, 'O', period, 0, 0, 50.4, 20);
        bill(c, 'F', period, 0, 0, 300, 0);
        String name = b.getBuildingName();
        // The Reconnection Fee group must come first, with one bill of 300 and nothing paid. It is
        // followed by the Others group with two bills, their total and the 20 paid.
        row(texts(() -> ReportLoader.showSummary(period, em)),
                name, "Reconnection Fee", "1", "300.00", "0.00", name, "Others", "2", "151.00", "20.00");
    }

    @Test
    void waterBillOfContractOrSubdivision() throws Throwable {
        Building b = TestData.building();
        Contract c = contract(b), other = contract(b);
        bill(c, 'O', "200004", 0, 0, 40, 0);
        bill(c, 'W', "200005", 100, 120, 10, 0);
        bill(other, 'W', "200005", 5, 5, 10, 0);
        List<String> texts = texts(() -> ReportLoader.showWaterBill(c.getContractNo(), "200005", em));
        // c used 120 - 100 = 20 units at a price of 10, so its amount is 200.00. The earlier
        // Others bill of 40 is still unpaid, which matches the last figure of 240.00.
        row(texts, c.getCustomerName(), c.getUnitName(), "100.00", "120.00", "20.00", "10.00", "0.00", "200.00", "240.00");
        assertFalse(texts.contains(other.getCustomerName()));
        // Passing the building code instead of a contract number prints every contract of that
        // building for the period. other used no water yet is billed 100.00, the building's water
        // minimum set in TestData.building.
        texts = texts(() -> ReportLoader.showWaterBill(b.getBuildingCode(), "200005", em));
        row(texts, other.getCustomerName(), other.getUnitName(), "5.00", "5.00", "0.00", "10.00", "0.00", "100.00", "100.00");
        assertTrue(texts.contains(c.getCustomerName()));
    }
}
