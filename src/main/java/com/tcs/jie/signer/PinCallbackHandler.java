/*
 * Modal Swing prompt that collects a password for JAAS callbacks. The constructor lays out a
 * JOptionPane with a message, a password field, and OK and Cancel buttons. handle shows the
 * dialog, blocks until it closes, then fills each PasswordCallback. Button choices arrive in
 * propertyChange, which records the outcome in m_password and cancelled and then closes the
 * dialog, so getPin and isCancelled are read afterwards.
 */
package com.tcs.jie.signer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class PinCallbackHandler extends JDialog implements ActionListener,
		PropertyChangeListener, CallbackHandler {

	private static final long serialVersionUID = 1L;
	/**
	 * Outcome of the last close: the typed text for OK, an empty string for Cancel, and null for
	 * any other value.
	 */
	private String m_password;
	JPasswordField m_txtPassword;
	private JOptionPane optionPane;
	private String btnString1;
	private String btnString2;
	public boolean cancelled;

	/**
	 * Returns null when no outcome was stored, otherwise the text without leading and trailing
	 * whitespace, e.g. " 1234 " gives "1234".
	 */
	public String getPin() {
		if (m_password == null) {
			return null;
		} else {
			return m_password.trim();
		}
	}

	public PinCallbackHandler(String tokenLabel) {
		setAlwaysOnTop(true);
		m_password = null;
		btnString1 = "OK";
		btnString2 = "Cancel";
		cancelled = false;
		setModal(true);
		setTitle("Prompt");
		setAlwaysOnTop(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new PinWindowCloseAdapter(this));
		m_txtPassword = new JPasswordField(10);
		// Example: "jks" gives "Please enter the password for selected certificate", and the
		// no-argument constructor gives "Please enter the password for Token : ".
		if (tokenLabel.equalsIgnoreCase("JKS"))
			tokenLabel = "selected certificate";
		String msgString1 = (new StringBuilder()).append(
				"Please enter the password for ").append(tokenLabel)
				.toString();
		Object array[] = { msgString1, m_txtPassword };
		Object options[] = { btnString1, btnString2 };
		// The OK and Cancel strings replace the default buttons, with OK as the initial choice.
		optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, options, options[0]);
		setContentPane(optionPane);
		addComponentListener(new ShownFocusAdapter(this));
		optionPane.addPropertyChangeListener(this);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dimension = toolkit.getScreenSize();
		// Top-left corner of a 400x120 box centred on the screen, e.g. (760, 480) on a 1920x1080
		// screen; pack then resizes the dialog to its preferred size but keeps that corner.
		setBounds(dimension.width / 2 - 200, dimension.height / 2 - 60, 400,
				120);
		setResizable(false);
		pack();
	}

	public void showDialog() {
		setVisible(true);
	}

	public PinCallbackHandler() {
		this("Token : ");
	}

	/**
	 * Any action event counts as pressing OK: setting the value fires propertyChange, which then
	 * reads the password field.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		optionPane.setValue(btnString1);
	}

	public void propertyChange(PropertyChangeEvent propertychangeevent) {
		String s = propertychangeevent.getPropertyName();
		// A CLOSED_OPTION value closes the dialog even when the visibility and source checks below
		// do not pass.
		if (optionPane.getValue().equals(new Integer(JOptionPane.CLOSED_OPTION)))
			closeDialog();
		if (isVisible() && propertychangeevent.getSource() == optionPane
				&& ("value".equals(s) || "inputValue".equals(s))) {
			Object obj = optionPane.getValue();
			if (obj == JOptionPane.UNINITIALIZED_VALUE)
				return;
			// Reset so that pressing the same button again fires a change
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
			if (btnString1.equals(obj)) {
				m_password = new String(m_txtPassword.getPassword());
				closeDialog();
			} else if (btnString2.equals(obj)) {
				m_password = "";
				cancelled = true;
				closeDialog();
			} else {
				m_password = null;
				closeDialog();
			}
		}
	}

	/**
	 * Empties the password field before hiding and disposing, so a dialog that is shown again
	 * starts blank.
	 */
	public void closeDialog() {
		m_txtPassword.setText("");
		setVisible(false);
		dispose();
	}

	public void handle(Callback callbacks[]) {
		// The dialog is modal, so this call returns only after it closes. Closing the window
		// leaves m_password null and counts as Cancel, which gives an empty password.
		setVisible(true);
		for (int i = 0; i < callbacks.length; i++)
			if (callbacks[i] instanceof PasswordCallback) {
				PasswordCallback passwordcallback = (PasswordCallback) callbacks[i];
				// A null outcome becomes an empty char array, so the callback always receives a
				// non-null password.
				passwordcallback.setPassword(m_password == null ? new char[0] : m_password.toCharArray());
				dispose();
			}

	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
