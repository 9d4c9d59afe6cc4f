package lookup;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Base of the program's dialogs.
 */
public class BaseDialog extends JDialog {

    public BaseDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }
}
