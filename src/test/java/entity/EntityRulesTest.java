/*
 * Exercises entity rules in two ways: in memory, on contracts and bills built by small helpers,
 * and against the database through TestData for disconnection and login rights. The helpers give
 * every contract a building with a water minimum of 100 and short name AB, plus a start date of 15
 * November 2023. Each bill helper adds the bill to its contract's list, so contract-level queries
 * see it.
 */
package entity;

import static org.junit.jupiter.api.Assertions.*;

import common.LoginInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import javax.persistence.EntityManager;
import org.junit.jupiter.api.Test;
import support.TestData;

/** Rules of the entities: bill amounts and periods, contract balances, disconnection, rights. */
class EntityRulesTest {

    private static Contract contract(char waterStatus) {
        Building building = new Building();
        building.setWaterMin(100f);
        building.setShortName("AB");
        Contract contract = new Contract();
        contract.setBuildingCode(building);
        contract.setWaterStatus(waterStatus);
        // Month 10 is November, because GregorianCalendar counts months from 0.
        contract.setContractStart(new GregorianCalendar(2023, 10, 15).getTime());
        return contract;
    }

    private static Bill bill(Contract contract, char type, String period, int meter) {
        Bill bill = new Bill();
        bill.setContractNo(contract);
        bill.setBillType(type);
        bill.setPeriod(period);
        bill.setMeterNo(meter);
        // Registering the bill on the contract is what lets getNextPeriod, getLatestBill and the
        // balance see it.
        contract.getBillList().add(bill);
        return bill;
    }

    private static Bill water(double maintenance, double previous, double current) {
        Bill bill = bill(contract('A'), 'W', "202401", 1);
        bill.setMaintenance(maintenance);
        // A price of 10 per unit charges each helper bill the readings difference times 10,
        // subject to the building's minimum of 100.
        bill.setPrice(10);
        bill.setPreviousReading(previous);
        bill.setCurrentReading(current);
        return bill;
    }

    @Test
    void billAmountFollowsReadingsMinimumMaintenanceAndRent() {
        assertEquals(170, water(50, 100, 112).getDueAmount(), 0.001);   // 12 x 10 + 50
        assertEquals(150, water(50, 100, 105).getDueAmount(), 0.001);   // minimum 100 + 50
        // Setting maintenance after the readings still yields 170, so the amount does not depend
        // on the order of the setters.
        Bill late = water(0, 100, 112);
        late.setMaintenance(50);
        assertEquals(170, late.getDueAmount(), 0.001);

        Bill rent = bill(contract('A'), 'R', "202401", 1);
        rent.getContractNo().setDeclaredRent(10000);
        rent.setVat(0.12);
        rent.setWithholding(0.05);
        rent.setPrice(10000);
        assertEquals(10000, rent.getBaseAmount(), 0.001);
        // A base of 10000 plus 12% VAT (1200) minus 5% withholding (500) gives 10700.
        assertEquals(10700, rent.getDueAmount(), 0.001);

        rent.setDueAmount(120.25);
        // An explicit due amount of 120.25 reads back as 121, while 120.005 reads back unchanged;
        // both cases are pinned here.
        assertEquals(121, rent.getDueAmount(), 0.001);
        rent.setDueAmount(120.005);
        assertEquals(120.005, rent.getDueAmount(), 0.0001);
    }

    @Test
    void nextPeriodAndLatestBill() throws Exception {
        Contract contract = contract('A');
        Bill probe = new Bill();
        probe.setContractNo(contract);
        // With no bills yet, the first water period is the contract's start month, November 2023.
        assertEquals("202311", probe.getNextPeriod('W'));
        bill(contract, 'W', "202311", 1);
        Bill december = bill(contract, 'W', "202312", 1);
        bill(contract, 'W', "202401", 2);
        bill(contract, 'R', "202405", 1);
        // The latest water period is 202401, from meter 2, so the next one is 202402. The rent
        // bill in 202405 does not count for type W.
        assertEquals("202402", probe.getNextPeriod('W'));
        // Returns meter 1's latest water bill, December, not meter 2's January bill.
        assertSame(december, probe.getLatestBill('W', 1));
        assertNull(probe.getLatestBill('E', 1));

        Contract onlyDecember = contract('A');
        // A December period rolls over to January of the next year.
        assertEquals("202401", bill(onlyDecember, 'W', "202312", 1).getNextPeriod('W'));
    }

    @Test
    void billsOrderByPeriodAndTypeAndUnsavedBillsDifferByTypeAndPeriod() {
        Contract contract = contract('A');
        Bill meter1 = bill(contract, 'W', "202401", 1);
        Bill meter2 = bill(contract, 'W', "202401", 2);
        Bill rent = bill(contract, 'R', "202401", 1);
        // The meter number takes no part in the order, so bills with the same period and type
        // compare equal.
        assertEquals(0, meter1.compareTo(meter2));
        assertEquals(0, meter1.compareTo(meter1));
        // Within a period, type R sorts before W. An earlier period sorts first whatever its type,
        // as the next line shows.
        assertTrue(rent.compareTo(meter1) < 0 && meter1.compareTo(rent) > 0);
        assertTrue(bill(contract, 'W', "202312", 1).compareTo(rent) < 0);

        // Unsaved bills are told apart by type and period, and a null period differs from any set
        // period.
        assertNotEquals(meter1, rent);
        Bill noPeriod = bill(contract, 'O', null, 1);
        assertNotEquals(noPeriod, bill(contract, 'O', "202401", 1));
        assertNotEquals(noPeriod, meter1);
    }

    @Test
    void billSaveErrors() {
        Bill bill = water(0, 100, 90);
        bill.setCurrentReadingDate(new Date());
        // A current reading of 90 below the previous 100 is refused.
        assertEquals(bill.msgValueCannotBeLessThan("Current Reading", "Previous Reading"), bill.getSaveError());
        bill.setCurrentReading(100.004);
        assertEquals(bill.msgNoError(), bill.getSaveError());
        bill.setPeriod(null);
        // A cleared period is reported as a required value even though the readings are valid.
        assertEquals(bill.msgValueRequired("Period"), bill.getSaveError());
    }

    @Test
    void contractEndFollowsStartAndMonths() {
        Contract contract = contract('A');
        contract.setNumberOfMonths(12);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // 15 Nov 2023 plus 12 months ends the day before the anniversary, 14 Nov 2024. From 31 Jan
        // 2024 the end is 30 Jan 2025.
        assertEquals("2024-11-14", f.format(contract.getContractEnd()));
        contract.setContractStart(new GregorianCalendar(2024, 0, 31).getTime());
        assertEquals("2025-01-30", f.format(contract.getContractEnd()));
    }

    @Test
    void balanceAndReconnectionCountPayments() {
        Contract contract = contract('A');
        bill(contract, 'W', "202401", 1).setDueAmount(1000);
        bill(contract, 'F', "202401", 1).setDueAmount(200);
        Paymentsummary summary = new Paymentsummary();
        summary.setPaymentList(new java.util.ArrayList<>());
        for (char type : new char[]{'W', 'F'}) {
            Payment payment = new Payment();
            payment.setPaymentNo(summary);
            payment.setBillType(type);
            summary.getPaymentList().add(payment);
            payment.setPaidAmount(type == 'W' ? 600 : 50);
        }
        contract.getPaymentsummaryList().add(summary);
        // The balance leaves out the F bill: 1000 water minus 600 paid is 400. Reconnection is the
        // F bill's 200 minus the 50 paid, which is 150.
        assertEquals(400, contract.getBalance(), 0.001);
        assertEquals(150, contract.getReconnection(), 0.001);
    }

    @Test
    void disconnectBillsContractsWithBalanceOnce() {
        TestData.loginAdmin();
        Building building = TestData.building();
        Contract owing = TestData.contract(building, TestData.unit(building, 1, 1));
        Contract paid = TestData.contract(building, TestData.unit(building, 1, 2));
        TestData.bill(owing, 'O', "202401", 500, null, null);
        TestData.payment(TestData.bill(paid, 'O', "202401", 500, null, null), 'M', 500, new Date());

        EntityManager em = TestData.em();
        em.getTransaction().begin();
        // The owing contract is disconnected twice and the paid one once. This shows that a second
        // call adds no second fee and that a settled contract is left alone.
        for (Contract c : new Contract[]{owing, owing, paid}) {
            em.find(Contract.class, c.getContractNo()).disconnect("202402", em);
        }
        em.getTransaction().commit();

        em = TestData.em();
        Contract o = em.find(Contract.class, owing.getContractNo());
        Contract p = em.find(Contract.class, paid.getContractNo());
        // Refresh reloads the committed state instead of relying on a cached instance.
        em.refresh(o);
        em.refresh(p);
        assertEquals('D', o.getWaterStatus());
        assertEquals('A', p.getWaterStatus());
        List<Bill> fees = em.createQuery("SELECT b FROM Bill b WHERE b.billType = 'F' AND b.contractNo.buildingCode.buildingCode = :b", Bill.class)
                .setParameter("b", building.getBuildingCode()).getResultList();
        assertEquals(1, fees.size());
        assertEquals(o, fees.get(0).getContractNo());
        assertEquals("202402", fees.get(0).getPeriod());
        // The single reconnection fee is an F bill for the disconnection period, worth 300. The
        // unpaid 500 stays in the balance.
        assertEquals(300, fees.get(0).getDueAmount(), 0.001);
        assertEquals(300, o.getReconnection(), 0.001);
        assertEquals(500, o.getBalance(), 0.001);
    }

    @Test
    void paymentNoTakesShortNameAndDateCannotBeFuture() {
        Paymentsummary summary = new Paymentsummary();
        summary.setContractNo(contract('A'));
        summary.setPaymentNo("X-00123");
        // The part of the number up to the dash is replaced by the building's short name.
        assertEquals("AB00123", summary.getPaymentNo());
        summary.getContractNo().getBuildingCode().setShortName("A1");
        summary.setPaymentNo("X-00123");
        // Setting the same number and the same contract again must not change the number a second
        // time.
        summary.setPaymentNo(summary.getPaymentNo());
        summary.setContractNo(summary.getContractNo());
        assertEquals("A100123", summary.getPaymentNo());
        // 86400000 ms is one day, so the date is tomorrow.
        summary.setPaymentDate(new Date(java.lang.System.currentTimeMillis() + 86400000L));
        assertEquals(summary.msgValueCannotBeLater("Payment Date", "Today"), summary.getSaveError());
        summary.setPaymentDate(new Date());
        assertEquals(summary.msgNoError(), summary.getSaveError());
    }

    @Test
    void rightsComeFromTheGroup() {
        TestData.loginAdmin();
        // The admin's group grants Billing - View but not an unknown right.
        assertTrue(LoginInfo.hasRights("Billing - View"));
        assertFalse(LoginInfo.hasRights("Nothing - View"));
    }
}
