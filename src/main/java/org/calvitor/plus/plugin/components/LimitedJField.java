package org.calvitor.plus.plugin.components;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field whose content is cut down to at most its column count.
 */
public class LimitedJField extends JTextField {
  public LimitedJField(int columns) {
    super(columns);
  }

  @Override
protected Document createDefaultModel() {
    return new LimitedDocument(this);
  }

  @SuppressWarnings("serial")
  private class LimitedDocument extends PlainDocument {

    private int columns = 0;
    private LimitedJField parent;

    public LimitedDocument(LimitedJField field) {
      parent = field;
      // The limit is read once, when the document is created. Changing the columns later does not
      // change it.
      columns = parent.getColumns();
    }

    // Truncates inserted text so the content never exceeds the column count
    @Override
	public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException {
      if (text == null) {
        return;
      }
      // Example with columns 5: inserting "abcd" anywhere into 3 characters stores only "ab",
      // because 5 - 3 = 2.
      if ((getLength() + text.length()) <= columns) {
          super.insertString(offs, text, attrs);
      } else {
        if (getLength() > columns) {
            // When the text already lies past the limit, nothing is inserted and the existing
            // text is cut to the first columns characters.
            String cutstr = parent.getText().substring(0, columns);
            parent.setText(cutstr);
        } else {
            String cutstr = text.substring(0, columns - getLength());
            super.insertString(offs, cutstr, attrs);
        }
      }
    }
  }
}
