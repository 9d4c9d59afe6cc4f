package lookup;

import entity.Series;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Lists series. The first column, Code, is the returned key.
 */
public class SeriesDialog extends LookupDialog {

    public SeriesDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Series List");
        query.append("SELECT SeriesCode 'Code' ");
        query.append(",NextNo 'Next No.' ");
        query.append("FROM series ");
        query.append("ORDER BY SeriesCode ");

        entityClass = Series.class;
    }
    
    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setMaxWidth(100);
        
    }

}
