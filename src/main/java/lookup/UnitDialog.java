/*
 * Lists active units with their building names, optionally limited to one building code and
 * narrowed by extra SQL text; the unit ID in the first column is the key returned on selection.
 */
package lookup;

import entity.Unit;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UnitDialog extends LookupDialog {

    public UnitDialog(Frame parent, String buildingFilter, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Unit List");
        query.append("SELECT unit.UnitID 'Unit ID' ");
        query.append(",BuildingName 'Building' ");
        query.append(",UnitName 'Unit Name' ");
        query.append("FROM unit ");
        query.append("JOIN building ");
        query.append("ON building.BuildingCode = unit.BuildingCode ");
        // The left join attaches the unit's highest-numbered contract only when that contract is
        // active; being a left join, it never drops a unit.
        query.append("LEFT JOIN contract ");
        query.append("ON contract.ContractNo = (SELECT MAX(ContractNo) ");
        query.append("                            FROM unitcontract ");
        query.append("                           WHERE UnitID = unit.UnitID) ");
        query.append("AND contract.Status = 'A' ");
        query.append("WHERE unit.Status = 'A' ");
        // An empty building code, as BaseLookup passes, skips this condition; otherwise the code
        // is bound to the placeholder.
        if (!buildingFilter.equals("")) {
            query.append("AND unit.BuildingCode = ? ");
            parameters.add(buildingFilter);
        }
        // Appended as raw SQL after the WHERE conditions, so it has to start with a clause such as
        // AND; null or empty adds nothing.
        if (filter != null && !filter.equals("")) query.append(filter);

        entityClass = Unit.class;
    }
    
    @Override
    protected void format() {
        // Narrows the ID column to 50 pixels so the building and unit names get the width.
        table.getColumnModel().getColumn(0).setMaxWidth(50);
        
    }
    
}
