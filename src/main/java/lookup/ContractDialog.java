/*
 * Lists active contracts, one row per contract, with subdivision, unit names, customer, water
 * status and last payment date. ContractNo, in the first column, is the key returned on selection.
 */
package lookup;

import entity.Contract;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;

public class ContractDialog extends LookupDialog {

    public ContractDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Contract List");
        query.append("SELECT contract.ContractNo 'Contract No.' ");
        query.append(",BuildingName 'Subdivision' ");
        // A correlated subquery joins the names of all units linked to the contract into one
        // comma-separated string with GROUP_CONCAT.
        query.append(",(SELECT GROUP_CONCAT(UnitName) FROM unit JOIN unitcontract ON unitcontract.UnitID = unit.UnitID WHERE ContractNo = contract.ContractNo) 'Unit' ");
        query.append(",CustomerName 'Customer Name' ");
        // Any water status other than D shows as Active, NULL included.
        query.append(",CASE WHEN WaterStatus = 'D' THEN 'Disconnected' ELSE 'Active' END 'Status' ");
        query.append(",MAX(PaymentDate) 'Last Paid' ");
        query.append("FROM contract ");
        query.append("JOIN building ");
        query.append("ON building.BuildingCode = contract.BuildingCode ");
        // The left join keeps contracts with no payments, whose MAX(PaymentDate) is then NULL;
        // GROUP BY collapses the payment rows back to one row per contract.
        query.append("LEFT JOIN paymentsummary ");
        query.append("ON paymentsummary.ContractNo = contract.ContractNo ");
        query.append("WHERE contract.Status = 'A' ");
        query.append("GROUP BY contract.ContractNo ");
        
        entityClass = Contract.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setMaxWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(200);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.getColumnModel().getColumn(3).setPreferredWidth(300);
        // Indexes follow the SELECT list, so column 5 is Last Paid.
        table.getColumnModel().getColumn(5).setCellRenderer(new DateRenderer());
        
    }

}
