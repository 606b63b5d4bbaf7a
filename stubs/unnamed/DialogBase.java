package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the LF5 log viewer's dialog base: a dialog over its frame that puts a message
 * on a panel as a label.
 */
public class DialogBase extends JDialog {

	public DialogBase(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		setSize(300, 150);
		setLocationRelativeTo(owner);
	}

	protected void addMessage(String message, JPanel panel) {
		panel.add(new JLabel(message));
	}
}
