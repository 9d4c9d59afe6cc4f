/*
 * Lists the unpaid bills of one contract, one row per bill, oldest period first. The contract
 * number is bound to the only placeholder, while filter is appended to the SQL text as is, so it
 * has to be a clause that fits after the WHERE conditions.
 */
package lookup;

import entity.Bill;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.BillTypeRenderer;
import renderer.PeriodRenderer;

public class BillDialog extends LookupDialog {
    
    public BillDialog(Frame parent, String contractNo, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        
        setTitle("Bill List");
        query.append("SELECT BillID 'BillID' ");
        // Bill type codes other than W, O and F come out as NULL, since the CASE has no ELSE.
        query.append(",CASE BillType WHEN 'W' THEN 'Water' WHEN 'O' THEN 'Others' WHEN 'F' THEN 'Reconnection Fee' END 'Type' ");
        query.append(",Period 'Period' ");
        // Balance is what remains owed: a bill due 500 with 200 paid shows 300, and a fully paid
        // bill is excluded by the WHERE clause.
        query.append(",DueAmount - PaidAmount 'Balance' ");
        query.append("FROM bill ");
        query.append("WHERE PaidAmount < DueAmount ");
        query.append("AND ContractNo = ? ");
        parameters.add(contractNo);
        query.append(filter).append(" ");
        query.append("ORDER BY Period ");

        entityClass = Bill.class;
    }
    
    @Override
    protected void format() {
        // Column indexes follow the SELECT order: 0 BillID, 1 Type, 2 Period, 3 Balance.
        table.getColumnModel().getColumn(1).setCellRenderer(new BillTypeRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new PeriodRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
    }
    
}
