package form.transaction;

import form.BaseForm;

/**
 * Base of the transaction screens; the engine is BaseForm's.
 */
public class BaseTransaction extends BaseForm {
}
