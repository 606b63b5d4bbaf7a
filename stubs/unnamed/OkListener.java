package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stand-in for the LF5 log viewer's OK button listener: closes the ErrorDialog it was made for.
 */
public class OkListener implements ActionListener {

	private final ErrorDialog dialog;

	public OkListener(ErrorDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
