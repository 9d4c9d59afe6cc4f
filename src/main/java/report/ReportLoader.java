package report;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Compiles the reports under /report on the classpath, fills them and shows each in a
 * JasperViewer whose closing leaves the program running.
 */
public class ReportLoader {

    /** Total paid per month of the year. */
    public static void showPaymentsByMonth(int year, EntityManager entityManager) throws JRException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("Year", year);
        showQuery("PaymentsByMonth", parameters, entityManager);
    }

    /** The latest period's water bills whose current reading equals the previous one. */
    public static void showStagnantAccounts(EntityManager entityManager) throws JRException {
        showQuery("StagnantAccounts", new HashMap<String, Object>(), entityManager);
    }

    /** Contracts whose bills leave an unpaid balance above 0. */
    public static void showAccountsWithBalance(EntityManager entityManager) throws JRException {
        showQuery("AccountsWithBalance", new HashMap<String, Object>(), entityManager);
    }

    /** Bills with period from..to, both yyyyMM. */
    public static void showBill_1(String from, String to, EntityManager entityManager) throws JRException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("From", from);
        parameters.put("To", to);
        showQuery("Bill_1", parameters, entityManager);
    }

    /** All Payments' loaded table with the total of its Amount column; fields are its column names. */
    public static void showPayments(TableModel model) throws JRException {
        show(JasperFillManager.fillReport(compile("Payments"), new HashMap<String, Object>(), new JRTableModelDataSource(model)));
    }

    /** The period's totals per subdivision and bill type. */
    public static void showSummary(String period, EntityManager entityManager) throws JRException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("Period", period);
        showQuery("Summary", parameters, entityManager);
    }

    /** The period's water bills of a contract number or of a subdivision code. */
    public static void showWaterBill(String code, String period, EntityManager entityManager) throws JRException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("Code", code);
        parameters.put("Period", period);
        showQuery("WaterBill", parameters, entityManager);
    }

    private static JasperReport compile(String name) throws JRException {
        return JasperCompileManager.compileReport(ReportLoader.class.getResourceAsStream("/report/" + name + ".jrxml"));
    }

    /**
     * Fills the report on the entity manager's connection. As in LookupDialog.loadData, a
     * transaction is begun only when none is active, and only that one is rolled back.
     */
    private static void showQuery(String name, Map<String, Object> parameters, EntityManager entityManager) throws JRException {
        JasperReport report = compile(name);
        boolean began = false;
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            began = true;
        }
        JasperPrint print;
        try {
            print = JasperFillManager.fillReport(report, parameters, entityManager.unwrap(Connection.class));
        } finally {
            if (began) {
                entityManager.getTransaction().rollback();
            }
        }
        show(print);
    }

    private static void show(JasperPrint print) {
        JasperViewer.viewReport(print, false);
    }
}
