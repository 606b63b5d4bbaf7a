/*
 * Provides a modal PIN prompt with fixed pixel positions, centered on the screen. The OK path
 * stores a non-blank entry and closes the dialog, while Cancel and closing the window both mark
 * the dialog cancelled. Callers show the dialog and, once it is disposed, read isCancelled and
 * getPassword. After Cancel the password is "". After a window close it keeps whatever was last
 * stored, or null if nothing was.
 */
package com.tcs.jie.signer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	JPasswordField passwordField = null;
	JLabel promptLabel = null;
	JButton okButton = null;
	JButton cancelButton = null;
	String password = null;
	/**
	 * Only Cancel and window closing set this flag, and nothing resets it, so a reused dialog
	 * stays cancelled.
	 */
	private boolean cancelled = false;

	public PasswordDialog(JFrame parent) {
		super(parent, "Password Dialog", true);

		initComponents();

		// center reads the current size, so it must run after initComponents has set 382x124.
		// Otherwise the dialog's corner, not its middle, would sit at the screen center.
		center();

	}

	/**
	 * A dialog larger than the screen is clamped to the screen size for this calculation, which
	 * puts it at 0,0 instead of a negative offset.
	 */
	public void center() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getSize();
		if (size.height > screenSize.height) {
			size.height = screenSize.height;
		}
		if (size.width > screenSize.width) {
			size.width = screenSize.width;
		}
		this.setLocation((screenSize.width - size.width) / 2,
				(screenSize.height - size.height) / 2);
	}

	public void initComponents() {
		setAlwaysOnTop(true);
		setResizable(false);
		// With a null layout, every component needs explicit setBounds or it stays invisible at
		// zero size.
		setLayout(null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(382, 124));
		this.setSize(382, 124);

		passwordField = new JPasswordField();
		promptLabel = new JLabel();

		promptLabel.setText("Enter PIN:");
		add(passwordField);
		passwordField.setBounds(104, 12, 226, 23);
		add(promptLabel);
		promptLabel.setBounds(6, 12, 98, 22);

		okButton = new JButton();
		okButton.setText("OK");
		// Making OK the default button lets Enter in the password field trigger the same path as
		// clicking OK.
		getRootPane().setDefaultButton(okButton);
		getRootPane().getContentPane();
		add(okButton);
		okButton.setBounds(97, 54, 87, 23);
		okButton.addActionListener(new PasswordOkRelay(this));

		cancelButton = new JButton();
		cancelButton.setText("Cancel");
		add(cancelButton);
		cancelButton.setBounds(225, 54, 98, 23);
		cancelButton.addActionListener(new PasswordCancelRelay(this));

		addWindowListener(new WindowCloseRelay(this));
	}

	/**
	 * A blank or whitespace-only entry shows a warning and leaves the dialog open for another try.
	 * The password field keeps the text as entered, without trimming.
	 */
	void onOkClicked(ActionEvent evt) {
		password = new String(passwordField.getPassword());
		if (password == null || password.trim().length() <= 0) {
			JOptionPane.showMessageDialog(this, "Password cannot be null",
					"WARNING", JOptionPane.WARNING_MESSAGE);
		} else {
			setPassword(password);
			dispose();
		}
	}

	final void onCancelClicked(ActionEvent evt) {
		setCancelled(true);
		setPassword("");
		dispose();
	}

	public String getPassword() {
		return password;
	}

	public String getPasswordString() {
		return getPassword();
	}

	private void setPassword(String pin) {
		password = pin;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Unlike Cancel, this does not reset the password to "", so callers should check isCancelled
	 * first.
	 */
	void onWindowClosing(WindowEvent evt) {
		setCancelled(true);
		dispose();
	}
}
