/*
 * Builds a dialog titled "Error" from the given message, with an Ok button below it, and shows it
 * from the constructor.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ErrorDialog extends DialogBase
{
	public ErrorDialog(JFrame parent, String msg)
	{
		super(parent, "Error", true);

		JButton okButton = new JButton("Ok");
		okButton.addActionListener(new OkListener(this));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okButton);

		JPanel msgPanel = new JPanel();
		msgPanel.setLayout(new GridBagLayout());

		addMessage(msg, msgPanel);

		getContentPane().add(msgPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// All components are added before this call, so the dialog is complete when it appears.
		this.show();
	}
}
