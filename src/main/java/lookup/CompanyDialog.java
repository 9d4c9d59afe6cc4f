/*
 * Company lookup dialog: the constructor builds a query listing every company's code and name,
 * ordered by status, and format narrows the code column.
 */
package lookup;

import entity.Company;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists companies. The first column, Code, is the returned key.
 */
public class CompanyDialog extends LookupDialog {

    public CompanyDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Company List");
        query.append("SELECT CompanyCode 'Code' ");
        query.append(",CompanyName 'Name' ");
        query.append("FROM company ");
        query.append("ORDER BY Status ");

        entityClass = Company.class;
    }
    
    @Override
    protected void format() {
        // Caps Code at 100 pixels, leaving the rest of the width to Name.
        table.getColumnModel().getColumn(0).setMaxWidth(100);
        
    }

}
