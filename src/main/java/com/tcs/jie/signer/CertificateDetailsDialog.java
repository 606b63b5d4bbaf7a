package com.tcs.jie.signer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * This class constructs a dialog window to show details of a particular certificate
 * @see javax.swing.JDialog
 * @see javax.swing.ListSelectionModel
 */
class CertificateDetailsDialog extends JDialog implements ActionListener, ListSelectionListener {

	/** Generated serial version ID */
	private static final long serialVersionUID = 1L;

	/** Table for showing all certificate details */
	public JTable table;
	
	/** Text area for showing additional certificate info */
	JTextArea detailsArea;
	
	/** Button for closing dialog */
	JButton okButton;
	
	/** Certificate raw data */
	byte[] certBytes;
	
	/** Object for representing the certificate */
	X509Certificate certificate;
	
	/**
	 * Constructor
	 * @param cert Certificate object raw bytes
	 */
	CertificateDetailsDialog (byte[] cert) throws CertificateException {

		Container container = getContentPane();
		certBytes = cert;

		container.setLayout (new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		//Populate empty table
		final String[][] data = new String[11][2];
		// Eleven empty rows exist before parsing, so rows that populateTable skips show as blank
		// text.
		for (int i = 0; i < 11; i++) {
			data[i][0] = "";
			data[i][1] = "";
		}
		final String[] headers = {"Field", "Value"};
		table = new CertificateDetailsTable(this, data, headers);
		table.setRowSelectionAllowed(true);
		table.getTableHeader().setReorderingAllowed(false);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.ipadx = 330;
		constraints.ipady = 140;
		constraints.insets = new Insets(15,10,10,15);

		table.setShowGrid(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		TableColumnModel colModel = table.getColumnModel();
		colModel.getColumn(0).setPreferredWidth(160);
		colModel.getColumn(1).setPreferredWidth(174);

		JScrollPane sp = new JScrollPane(table);
		container.add(sp, constraints);

		detailsArea = new JTextArea();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.ipady = 110;
		constraints.insets = new Insets(15,10,0,15);
		detailsArea.setEditable(false);
		JScrollPane deSP = new JScrollPane(detailsArea);
		container.add(deSP, constraints);

		//Add the OK button
		okButton = new JButton("OK");
		okButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		okButton.setMnemonic(KeyEvent.VK_O);

		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.ipadx = 6;
		constraints.ipady = -3;

		container.add(okButton, constraints);

		table.getSelectionModel().addListSelectionListener(this);
		okButton.addActionListener(this);

		//Populate the data fields
		populateTable();

		//Select the first row
		table.setRowSelectionInterval(0, 0);

		//Window settings
		setTitle("Certificate Details");
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(220, 100, 400, 430);
		Dimension dialogSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 400 by 430 dialog on screen, replacing the earlier fixed bounds.
		setBounds((dialogSize.width/2) - 200, (dialogSize.height/2) - 215, 400, 430);
		setAlwaysOnTop(true);
	}

	/**
	 * Overridden ListSelectionListener method. Shows the value of the selected row in the details area
	 * @param e	Event type
	 */
	public void valueChanged(ListSelectionEvent e) {
		// An emptied selection (row -1) leaves the details area as it is.
		if (e.getSource() == table.getSelectionModel() && table.getSelectedRow() >= 0) {
			int selectedRow = table.getSelectedRow();
			String data;
			String retStr;
			int ind;
			data = table.getValueAt(selectedRow, 1).toString();
			retStr = data;
			ind = data.indexOf(",");
			// The issuer row 3 and subject row 6 are shown one name component per line; indexOf
			// returns -1 when there is no comma, which still passes this test.
			if (ind!=0 && (selectedRow == 6 || selectedRow == 3)) {
				data = data.replaceAll(",", "\n");
				retStr = " " + data;
			}
			else {
				retStr = data;
			}
			detailsArea.setText(retStr);
		}
	}

	/**
	 * Overridden ActionListener listener method
	 * @param e	Event type
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			setVisible(false);
			dispose();
		}

	}

	/**
	 * Method for extracting certificate info
	 */
	private void populateTable() throws CertificateException {

		try {

			//Init all the base variables
			ByteArrayInputStream inStream = new ByteArrayInputStream(certBytes);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			certificate = (X509Certificate)cf.generateCertificate(inStream);
			String data = null;

			//1. Insert certificate version number
			String version = String.valueOf(certificate.getVersion());
			table.getModel().setValueAt("Version", 0, 0);
			// getVersion returns 1, 2 or 3, shown as V1 to V3.
			table.getModel().setValueAt("V" + version, 0, 1);

			//2. Insert certificate serial number
			String sn = certificate.getSerialNumber().toString(16);
			table.getModel().setValueAt("Serial number", 1, 0);
			table.getModel().setValueAt(sn, 1, 1);

			//3. Insert certificate signature algorithm
			String sigAlgName = certificate.getSigAlgName();
			table.getModel().setValueAt("Signature algorithm", 2, 0);
			table.getModel().setValueAt(sigAlgName, 2, 1);

			//4. Insert certificate issuer
			String issuer = certificate.getIssuerX500Principal().toString();
			table.getModel().setValueAt("Issuer", 3, 0);
			table.getModel().setValueAt(issuer, 3, 1);

			//5. Format signature validity dates
			SimpleDateFormat sdf = new SimpleDateFormat("EEEEE, MMMMM dd, yyyy hh:mm:ss aaa");
			String beforeDate = sdf.format(certificate.getNotBefore());
			String afterDate = sdf.format(certificate.getNotAfter());
			//Insert dates into table
			table.getModel().setValueAt("Valid from", 4, 0);
			table.getModel().setValueAt(beforeDate, 4, 1);
			table.getModel().setValueAt("Valid to", 5, 0);
			table.getModel().setValueAt(afterDate, 5, 1);

			//6. Insert certificate holder name
			String subjectName = certificate.getSubjectX500Principal().toString();
			table.getModel().setValueAt("Subject", 6, 0);
			table.getModel().setValueAt(subjectName, 6, 1);

			//7. Insert public key algorithm Name
			String publicKey = certificate.getPublicKey().toString();
			if (publicKey != null) {
				int index = publicKey.indexOf('\n');
				// Only the first line of the key's toString text is kept; a text with no newline
				// gives index -1 and throws, which is wrapped as a CertificateException.
				publicKey = publicKey.substring(0, index);
				table.getModel().setValueAt("Public Key", 7, 0);
				table.getModel().setValueAt(publicKey, 7, 1);
			}

			//8. Insert Key Usage details
			boolean[] keyUsageInfo = certificate.getKeyUsage();
			// Certificates without a key usage extension leave row 8 blank.
			if (keyUsageInfo != null) {
				data = describeKeyUsage(keyUsageInfo);
				table.getModel().setValueAt("Key Usage", 8, 0);
				table.getModel().setValueAt(data, 8, 1);
			}

			inStream.close();
		}catch (IOException e) {
			throw new CertificateException(e);
		}catch (Exception e) {
			// Any parse or formatting failure is rethrown as a CertificateException so the
			// constructor's throws clause covers it.
			throw new CertificateException(e);
		}
	}

	/**
	 * Method to interpret and convert Key Usage data into string form
	 * @param params	Boolean array Key Usage info
	 * @return Key usage data in string form
	 */
	private String describeKeyUsage(boolean[] params) {

		String data = "";

		// Bits follow the X.509 key usage order; the array must have at least 9 entries or this
		// throws.
		if (params[0])
			data = "Digital Signature";
		if (params[1]) {
			if (data.length() > 0)
				data = data + ", " + "Non-Repudiation";
			else
				data = "Non-Repudiation";
		}
		if (params[2]) {
			if (data.length() > 0)
				data = data + ", " + "Key Encipherment";
			else
				data = "Key Encipherment";
		}
		if (params[3]) {
			if (data.length() > 0)
				data = data + ", " + "Data Encipherment";
			else
				data = "Data Encipherment";
		}
		if (params[4]) {
			if (data.length() > 0)
				data = data + ", " + "Key Agreement";
			else
				data = "Key Agreement";
		}
		if (params[5]) {
			if (data.length() > 0)
				data = data + ", " + "Key Certificate Sign";
			else
				data = "Key Certificate Sign";
		}
		if (params[6]) {
			if (data.length() > 0)
				data = data + ", " + "CRL Sign";
			else
				data = "CRL Sign";
		}
		if (params[7]) {
			if (data.length() > 0)
				data = data + ", " + "Encipher only";
			else
				data = "Encipher only";
		}
		if (params[8]) {
			if (data.length() > 0)
				data = data + ", " + "Decipher only";
			else
				data = "Decipher only";
		}

		// Returns an empty string when no bits are set.
		return data;
	}
}
