/*
 * Lists every building's code and name under a subdivision title, ordered by status; the code in
 * the first column is the key returned on selection.
 */
package lookup;

import entity.Building;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class BuildingDialog extends LookupDialog {

    public BuildingDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Subdivision List");
        query.append("SELECT BuildingCode 'Code' ");
        query.append(",BuildingName 'Name' ");
        query.append("FROM building ");
        query.append("ORDER BY Status ");

        entityClass = Building.class;
    }
    
    @Override
    protected void format() {
        // Caps the code column so the name column takes most of the width.
        table.getColumnModel().getColumn(0).setMaxWidth(100);
        
    }

}
