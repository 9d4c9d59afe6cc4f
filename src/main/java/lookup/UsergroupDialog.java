package lookup;

import entity.Usergroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists access groups. The first column, Code, is the returned key.
 */
public class UsergroupDialog extends LookupDialog {

    public UsergroupDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Access Group List");
        query.append("SELECT GroupCode 'Code' ");
        query.append(",GroupName 'Name' ");
        query.append("FROM usergroup ");
        query.append("ORDER BY Status ");

        entityClass = Usergroup.class;
    }
    
    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setMaxWidth(100);
        
    }

}
