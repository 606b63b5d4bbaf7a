package com.tcs.jie.signer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import unnamed.CertificateEntry;
import unnamed.SelectedCertDetails;
import unnamed.LicenseValidator;
import unnamed.LogUtil;

/**
 * Presents a window to the user for selecting a certificate. The selected certificate is handed to the signer
 * context.
 */
class CertificateSelectionDialog extends JDialog implements ActionListener, MouseListener, ListSelectionListener {
    
    /**
     * default serial version ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Keeps the list of certificates to present to the user
     */
    private JTable certTable = null;
    /**
     * Maps a table row index to the key "issuerDN_serialHex" used to look up that row's entry in
     * certificates. Only rows set within the initial model rows get a key.
     */
    private HashMap rowKeys;
    private JSign signerContext;

    /**
     * Keeps the index of the currently selected certificate
     */
    private int selectedRow = -1;

    /**
     * ArrayList which contains SelectedCertDetails objects containing Certificates information
     */
    private  ArrayList signerInfos;

    /**
     * View certificate button
     */
    private JButton viewCertButton;

    /**
     * OK Button
     */
    private JButton okButton;

    /**
     * Cancel Button
     */
    private JButton cancelButton;

    /**
     * Certificate Table model
     */
    private DefaultTableModel tableModel;

    /**
     * number of certificates present (used for enabling disabling of viewCertButton and okButton)
     */
    private int certCount;

    /**
     * jLabel for the company logo
     */
    private JLabel logoLabel;

    /**
     * list of certificates
     */
    private Map certificates;

    /**
     * true if the dialog was cancelled else false
     */
    private boolean cancelled=false;

    /**
     * integer to hold the logo status of the licence
     */
    private int logoType;

    /**
     * Shared by all instances; messages go through LogUtil with the library's own Level values.
     */
    private static Logger logger = Logger.getLogger(CertificateSelectionDialog.class);
    
    /**
     * Constructs a certificate selection window with given list of certificates.
     *
     * @param certificates certificates to be present
     * @param signerContext  the signer context
     * @param frame frame object to show all the elements on the screen
     */
    CertificateSelectionDialog(final JFrame frame, final Map certificates, final JSign signerContext) {
        // Modal, so the constructor does not return from setVisible(true) until the dialog is
        // hidden or disposed.
        super(frame, "Select Signer Certificate", true);
        setAlwaysOnTop(true);
        rowKeys = new HashMap();
        this.certificates = certificates;
        signerInfos = new ArrayList();
        X509Certificate x509Certificate = null;
        String certFriendlyName = null;
        X509Certificate[] certChain = null;
        // SelectedCertDetails objects containing the X509 Certificate information are
        // added to the arraylist containing SelectedCertDetails objects
        Set set = this.certificates.keySet();
        String certID = null;
        // Iteration order follows the map's key set, so signerInfos and the table rows come in
        // that order, not sorted.
        for(Iterator iter = set.iterator();iter.hasNext();) {
            certID = (String)iter.next();
            CertificateEntry certEntry = (CertificateEntry)this.certificates.get(certID);
            x509Certificate = certEntry.getCertificate();
            certFriendlyName = certEntry.getFriendlyName();
            SelectedCertDetails signerInfo = new SelectedCertDetails();
            signerInfo.setIssuerPrincipal(x509Certificate.getIssuerX500Principal());
            signerInfo.setSubjectPrincipal(x509Certificate.getSubjectX500Principal());
            signerInfo.setIssuerName(x509Certificate.getIssuerDN().toString());
            signerInfo.setSubjectName(x509Certificate.getSubjectDN().toString());
            signerInfo.setNotAfter(x509Certificate.getNotAfter().toString());
            signerInfo.setNotBefore(x509Certificate.getNotBefore().toString());
            // The serial is kept as lowercase hex without a prefix, e.g. 255 becomes "ff". rowKeys
            // keys are built from this hex form.
            signerInfo.setSerialNumber(x509Certificate.getSerialNumber().toString(16));
            int type = keyUsageType(x509Certificate);
            signerInfo.setKeyUsageType(type);
            signerInfo.setFriendlyName(certFriendlyName);
            signerInfos.add(signerInfo);
        }
        // certCount counts real certificates, not table rows; the table may hold empty padding
        // rows past it.
        certCount = signerInfos.size();
        this.signerContext = signerContext;
        String iconFileURL = null;
        //picking the certificate icon from the resources either from the jar or as .jpg file
        boolean noError=true;
        // getClass() never returns null, so this branch cannot run; a null signerContext throws
        // before reaching it.
        Class classObj = signerContext.getClass();
        if(classObj == null) {
            LogUtil.log(logger, "Unable to load image", Level.DEBUG);
            noError=false;
        }
        ClassLoader loader = null;
        if(noError)
        {
            loader = classObj.getClassLoader();
            // getClassLoader() returns null for classes loaded by the bootstrap loader, and then
            // the temp copy is skipped.
            if (loader == null) {
                LogUtil.log(logger,"Unable to load image", Level.DEBUG);
                noError=false;
            }
        }
        // the licence decides which logo is shown
        if(LicenseValidator.getLogo().equals("LN")) {
            logoType = 0;
        }
        else if (LicenseValidator.getLogo().equals("LO")) {
            logoType = 1;
        }
        else if(LicenseValidator.getLogo().equals("LL")) {
            logoType = 2;
        }
        else {
            LogUtil.log(logger, "Unable to set the status of logo", Level.DEBUG);
        }
        if(noError)
        {
            InputStream jarInputStream = null;
            try {
                jarInputStream = loader.getResourceAsStream("cert.jpg");
                if (jarInputStream == null) {
                    LogUtil.log(logger,"Unable to load image", Level.DEBUG);
                }
                else
                {
                    // the image is copied into the temp directory
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    boolean readFromStream = true;
                    // This reads in 1000-byte chunks until read returns -1. A read of 0 also ends
                    // the loop, though a blocking stream only returns 0 for an empty buffer.
                    while(readFromStream) {
                        byte[] buf = new byte[1000];
                        int bytesread = jarInputStream.read(buf);
                        if (!(bytesread == -1)) {
                            baos.write(buf, 0, bytesread);
                        }
                        if (bytesread <= 0) {
                            readFromStream = false;
                        }
                    }
                    jarInputStream.close();
                    byte[] imageData = baos.toByteArray();
                    baos.close();
                    // The image is written to a new temp file with an unpredictable name, made
                    // for this dialog alone and removed when the JVM exits.
                    File file = File.createTempFile("cert",".jpg");
                    file.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(imageData);
                    } finally {
                        fos.close();
                    }
                    iconFileURL= file.getAbsolutePath();
                }
            } catch (IOException ioe) {
                LogUtil.log(logger, "Unable to load image", Level.DEBUG);
                LogUtil.log(logger,ioe.toString(), Level.DEBUG);
            } catch (Exception e) {
                LogUtil.log(logger,"Unable to load image", Level.DEBUG);
                LogUtil.log(logger,e.toString(), Level.DEBUG);
            } finally {
                if (jarInputStream != null) {
                    try {
                        jarInputStream.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        JPanel panel1 = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        cs.gridx = 0;
        cs.gridy = 0;
        cs.gridwidth = 2;
        cs.gridheight = 2;
        /*
           * set up the top logo of the dialog
           */
        JLabel logoImageLabel = null;
        if(iconFileURL==null)
            logoImageLabel = new JLabel("Icon not loaded");
        else
            logoImageLabel = new JLabel(new ImageIcon(iconFileURL));
        cs.insets = new java.awt.Insets(5, 5, 5, 5);
        panel1.add(logoImageLabel);
        // The null layout set on panel1 later means these setBounds values decide placement, and
        // the GridBagConstraints in cs are not used for panel1's children.
        logoImageLabel.setBounds(17,12,38,56);
        // This replaces the icon set just above with the resource loaded straight from the class
        // path. If cert.jpg is missing, getResource returns null and the ImageIcon constructor
        // throws.
        ImageIcon icon = new ImageIcon(	this.getClass().getClassLoader().getResource("cert.jpg"));
        logoImageLabel.setIcon(icon);
        cs.gridx = 2;
        cs.gridy = 0;
        cs.gridheight = 1;
        cs.gridwidth = 8;
        cs.insets = new java.awt.Insets(5, 5, 5, 5);
        cs.anchor = GridBagConstraints.WEST;
        JLabel messageLabel1 = new JLabel("Select your digital certificate to digitally sign file(s)");
        messageLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        panel1.add(messageLabel1);
        messageLabel1.setBounds(74,27,240,15);
        cs.gridx = 2;
        cs.gridy = 1;
        cs.insets = new java.awt.Insets(4, 5, 5, 5);
        cs.anchor = GridBagConstraints.WEST;
        JLabel messageLabel2 = new JLabel("Click [View Certificate] to view more details of the certificate");         messageLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        panel1.add(messageLabel2);
        messageLabel2.setBounds(74,53,291,15);
        /**
         * internal panel to hold the table and the "view Certificate" button and "ok" and "cancel" buttons
         */
        JPanel internalPanel = new JPanel(new GridBagLayout());
        cs.gridx = 0;
        cs.gridy = 0;
        cs.ipadx = 430;
        cs.ipady = 100;
        cs.anchor = GridBagConstraints.CENTER;
        cs.insets = new java.awt.Insets(5, 2, 5, 2);
        /**
         * the jtable to hold the certificates list
         * The rows for the table are created and added to the table model
         */
        Object rowValues[][];
        // The table has at least 7 rows so the grid looks full. With 3 certificates, rows 3 to 6
        // stay empty and cannot be chosen, since valueChanged disables the buttons past certCount.
        if (certCount <= 7)
            rowValues = new Object[7][4];
        else
            rowValues = new Object[certCount][4];
        // There are five headers but four data columns. DefaultTableModel widens each row to the
        // header count, so column 4 exists.
        Object headerValues[] = {"Issued To", "Issued By", "Serial No", "Expiration Date", "Issuer Details"};
        tableModel = new DefaultTableModel(rowValues, headerValues);
        certTable = new ReadOnlyTable(this, tableModel);
        for (int i = 0; i < signerInfos.size(); i++) {
            String issuedTo;
            String issuedBy;
            String serialNumber;
            String certExpiryDate;
            String certIssuerDetails;
            SelectedCertDetails signerInfo = (SelectedCertDetails) signerInfos.get(i);
            String signerName = signerInfo.getSubjectName();
            // This takes the text after "CN=" up to the next comma. If there is no CN, indexOf
            // gives -1 and the substring starts at 2, e.g. "O=Acme" gives "Acme".
            issuedTo = signerName.substring(signerName.indexOf("CN") + 3);
            if (issuedTo.indexOf(",") != -1)
                issuedTo = issuedTo.substring(0, issuedTo.indexOf(","));
            String issuerName = signerInfo.getIssuerName();
            issuedBy = issuerName.substring(issuerName.indexOf("CN") + 3);
            if (issuedBy.indexOf(",") != -1)
                issuedBy = issuedBy.substring(0, issuedBy.indexOf(","));
            certIssuerDetails = signerInfo.getIssuerName();
            serialNumber = signerInfo.getSerialNumber();
            certExpiryDate = signerInfo.getNotAfter();
            // This is true whenever certCount is 7 or less, or rows were pre-sized to certCount,
            // so the addRow branch is not reached and every certificate gets a rowKeys entry.
            if (i < certTable.getRowCount()) {
                certTable.getModel().setValueAt(issuedTo, i, 0);
                certTable.getModel().setValueAt(issuedBy, i, 1);
                certTable.getModel().setValueAt(serialNumber, i, 2);
                certTable.getModel().setValueAt(certExpiryDate, i, 3);
                certTable.getModel().setValueAt(certIssuerDetails, i, 4);
                // The key is autoboxed to Integer; actionPerformed looks it up with an int row,
                // which boxes to an equal key.
                rowKeys.put(i, certIssuerDetails+"_"+serialNumber);
            }
            else {
                Object[] newRowValues = {issuedTo, issuedBy, serialNumber, certExpiryDate, certIssuerDetails};
                tableModel.addRow(newRowValues);
            }
        }
        TableColumnModel cModel = certTable.getColumnModel();
        for (int i = 0; i < 5; i++) {
            cModel.getColumn(i).setPreferredWidth(98);
        }
        // Column 2 holds the hex serial and is narrower than the 98-pixel default used for the
        // others.
        cModel.getColumn(2).setPreferredWidth(68);
        cs.gridheight = 4;
        cs.gridwidth = 5;
        certTable.getTableHeader().setReorderingAllowed(false);
        certTable.setRowSelectionAllowed(true);
        certTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Row 0 is selected at start even when there are no certificates, because the model always
        // has 7 rows.
        certTable.setRowSelectionInterval(0, 0);
        certTable.setFont(new Font("Dialog", Font.PLAIN, 11));
        JScrollPane certTablePanel = new JScrollPane(certTable);
        certTable.setToolTipText("List of signer certificates.");
        internalPanel.add(certTablePanel, cs);
        /**
         * Adding one button named "View Certificate" to view the details of the particular certificate
         */
        viewCertButton = new JButton("View Certificate");
        cs.gridx = 0;
        cs.gridy = 5;
        cs.ipadx = 0;
        cs.ipady = -3;
        cs.gridheight = 1;
        cs.gridwidth = 1;
        viewCertButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        cs.insets = new java.awt.Insets(5, 2, 5, 0);
        viewCertButton.setMnemonic('V');
        viewCertButton.setToolTipText("Click to view the selected certificate.");
        internalPanel.add(viewCertButton, cs);

        /**
         * Adding one button named "Ok"
         */
        okButton = new JButton("OK");
        cs.gridx = 3;
        cs.ipadx = 40;
        cs.insets = new java.awt.Insets(5, 148, 5, 5);
        okButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        okButton.setMnemonic('O');
        okButton.setToolTipText("Click to select the certificate for signing.");
        internalPanel.add(okButton, cs);
        /**
         * Adding one button named "Cancel" to cancel the operation
         */
        cancelButton = new JButton("Cancel");
        cs.gridx = 4;
        cs.ipadx = 20;
        cs.insets = new java.awt.Insets(5, 0, 5, 0);
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setToolTipText("Click to close the dialog.");
        internalPanel.add(cancelButton, cs);
        internalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
        cs.gridx = 0;
        cs.gridy = 2;
        cs.ipadx = 0;
        cs.ipady = 0;
        cs.insets = new java.awt.Insets(10, 5, 5, 5);
        cs.gridheight = 3;
        cs.gridwidth = 12;
        panel1.add(internalPanel);
        internalPanel.setBounds(12,83,468,177);
        cs.gridx = 3;
        cs.gridy = 5;
        cs.gridheight = 1;
        cs.gridwidth = 3;
        cs.insets = new java.awt.Insets(5, 5, 5, 5);
        JLabel copyRightNotice = new JLabel("Copyright (c) 2008 Example Corp.");
        cs.gridx = 8;
        cs.gridwidth = 1;
        copyRightNotice.setFont(new Font("Dialog", Font.PLAIN, 11));
        cs.anchor = GridBagConstraints.CENTER;
        panel1.add(copyRightNotice);
        copyRightNotice.setBounds(12,267,262,15);
        // logoType 1 shows the vendor logo. Type 2 also makes it clickable through
        // LogoClickListener.
        if(logoType==1 || logoType ==2) {
            logoLabel = new JLabel();
            logoLabel.setIcon(new ImageIcon(getClass().getClassLoader().getResource("dhruvam.JPG")));
            logoLabel.setBounds(382, 16, 92, 46);
            if(logoType==2) {
                logoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                logoLabel.addMouseListener(new LogoClickListener(this));
            }
            panel1.add(logoLabel);
        }
        getContentPane().add(panel1);
        // The null layout is set after the children are added, so their setBounds values take
        // effect. The GridBagLayout given at construction is replaced.
        panel1.setLayout(null);
        //Only one row can be selected at a time
        certTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Add Action Listeners for both the buttons
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        viewCertButton.addActionListener(this);
        // Listeners are added after the initial row selection, so valueChanged does not fire for
        // it. The buttons stay enabled unless certCount is 0.
        certTable.getSelectionModel().addListSelectionListener(this);
        certTable.addMouseListener(this);
        // disable the View and OK buttons if certificate count = 0
        if (certCount == 0) {
            viewCertButton.setEnabled(false);
            okButton.setEnabled(false);
        }
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog is 500x320 and centred on the primary screen. It becomes visible here, so it
        // blocks the caller as the last step of construction.
        setBounds((size.width / 2) - 250, (size.height / 2) - 160, 500, 320);
        setResizable(false);
        setVisible(true);
    }

    /**
     * Classifies the certificate by its key usage bits.
     *
     * @param certificate certificate object to check
     * @return integer which tells about the key usage type
     */
    private int keyUsageType(final X509Certificate certificate) {
        // Returns 1 when the digitalSignature and nonRepudiation bits (indexes 0 and 1) are set, 2
        // for keyEncipherment (index 2), 3 for all three, and 100 otherwise or when there is no
        // extension.
        if (certificate == null)
            return 100;
        boolean[] keyUsage = certificate.getKeyUsage();
        if (keyUsage == null || keyUsage.length <= 0)
            return 100;
        final int USAGE_SIGNING_CERTIFICATE = 1;
        final int USAGE_ENCRYPTION_CERTIFICATE = 2;
        final int USAGE_COMBO_CERTIFICATE = 3;
        final int USAGE_UNKNOWN_CERTIFICATE = 100;
        if (keyUsage != null && keyUsage.length > 0) {
            // This assumes getKeyUsage returned at least 3 entries. A shorter array makes these
            // reads throw ArrayIndexOutOfBoundsException.
            if (keyUsage[0] && keyUsage[1] && keyUsage[2])
                return USAGE_COMBO_CERTIFICATE;
            else if (keyUsage[0] && keyUsage[1])
                return USAGE_SIGNING_CERTIFICATE;
            else if (keyUsage[2])
                return USAGE_ENCRYPTION_CERTIFICATE;
            else
                return USAGE_UNKNOWN_CERTIFICATE;
        }
        else
            return USAGE_UNKNOWN_CERTIFICATE;
    }

    /**
     * This method is called whenever a user action occurs (like clicking on button, etc.)
     *
     * @param ae action event that was performed
     */
    public void actionPerformed(final ActionEvent ae) {
        Object oSource = ae.getSource();
        CertificateDetailsDialog certDetailsDlg = null;
        byte[] certBytes = null;
        if (oSource == viewCertButton) {
            //this will show the certificate dialog for viewing the selected certificate
            selectedRow = certTable.getSelectedRow();
            int row = selectedRow;
            // With no selection, row 0 is viewed. With no certificates, certCount is 0, so the
            // range check returns at once.
            if (row == -1)
                row = 0;
            if (row < 0 || row >= certCount)
                return;
            X509Certificate x509Certificate = null;
            // If certificates has no entry for the row key, certEntry is null and getCertificate
            // throws NullPointerException outside the try block.
            CertificateEntry certEntry = (CertificateEntry)this.certificates.get(rowKeys.get(row));
            x509Certificate = certEntry.getCertificate();
            // After the message, execution continues, and getEncoded on the null certificate
            // throws inside the try, where the last catch shows the message again.
            if(x509Certificate==null) {
            	JOptionPane.showMessageDialog(this, "Error Occured while fetching the certificate");
            	LogUtil.log(logger, "Null Certificate returned", Level.ERROR);
            }
            certBytes = null;
            try {
                certBytes = x509Certificate.getEncoded();
                certDetailsDlg = new CertificateDetailsDialog(certBytes);
                certDetailsDlg.setVisible(true);
            } catch (CertificateEncodingException e) {
            	JOptionPane.showMessageDialog(this, "Error Occured while fetching the certificate");
                LogUtil.log(logger,e.toString(), Level.ERROR);
            } catch (CertificateException c) {
            	JOptionPane.showMessageDialog(this, "Error Occured while fetching the certificate");
                LogUtil.log(logger,c.toString(), Level.ERROR);
            } catch (Exception ex) {
            	JOptionPane.showMessageDialog(this, "Error Occured while fetching the certificate");
                LogUtil.log(logger,ex.toString(), Level.ERROR);
            }
        } else if (oSource == okButton) {
            //picks up the selected certificate from the table and proceeds for signing
            selectedRow = certTable.getSelectedRow();
            // With no selection, row 0 is used. valueChanged keeps OK disabled for padding rows,
            // so selectedRow is below certCount here.
            if (selectedRow == -1)
                selectedRow = 0;
            SelectedCertDetails signerInfo = (SelectedCertDetails) signerInfos.get(selectedRow);
            // The signer context is filled from signerInfos by index, while the certificate comes
            // from certificates through rowKeys. Both rely on the same row order.
            signerContext.setIssuerDN(signerInfo.getSubjectPrincipal().toString());
            signerContext.setSerialNumber(signerInfo.getSerialNumber());
            signerContext.getCertParams().setCertificateAlias(signerInfo.getFriendlyName());
            CertificateEntry certEntry = (CertificateEntry)this.certificates.get(rowKeys.get(selectedRow));
            // After the message, execution still calls getCertificate and throws
            // NullPointerException.
            if(certEntry==null) {
            	JOptionPane.showMessageDialog(this, "Error Occured while fetching the certificate");
            	LogUtil.log(logger, "Null Certificate returned", Level.ERROR);
            }
            X509Certificate x509Certificate = certEntry.getCertificate();
            signerContext.setSelectedCertDetails(x509Certificate);
            signerContext.loadCertificateChain(x509Certificate, signerInfo.getFriendlyName());
            this.setVisible(false);
            this.dispose();
        } else if (oSource == cancelButton) {
            this.setVisible(false);
            // Only cancel sets the flag; OK leaves it false.
            this.setCancelled(true);
            this.dispose();
        }
    }

    /**
     * Returns the zero based index of the selected row in the certificates list
     *
     * @return the zero based index of the selected row in the certificates list
     */
    public int getSelectedRow() {
        return selectedRow;
    }

    /**
     * This method is called whenever the selection gets changed from one row to another row of the table
     */
    public void valueChanged(final ListSelectionEvent lse) {
        int i = certTable.getSelectedRow();
        // This covers -1 (nothing selected) and the padding rows past certCount, so OK and View
        // can only act on a real certificate.
        if (i < 0 || i >= certCount) {
            viewCertButton.setEnabled(false);
            okButton.setEnabled(false);
        } else {
            viewCertButton.setEnabled(true);
            okButton.setEnabled(true);
        }
    }

    /**
     * This method is invoked whenever a mouse click takes place on a row
     */
    public void mouseClicked(final MouseEvent me) {
        // The click count is read but not used, so a double-click does nothing extra.
        me.getClickCount();
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }

    /**
     * returns true if the dialog was cancelled
     * @return true if the dialog was cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * sets the cancelled flag
     * @param cancelled new value of the flag
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    // opens the certificate authority's web site in the system browser
    void openWebsite(MouseEvent evt) {
        try
        {
            // os.name is a standard system property. If it is absent, this throws
            // NullPointerException, which the IOException catch does not handle.
            if (System.getProperty("os.name").startsWith("Windows"))
                Runtime.getRuntime().exec("cmd.exe /c start "+"https://www.signer-ca.example");
            else
                Runtime.getRuntime().exec("xdg-open "+"https://www.signer-ca.example");
        }
        catch (IOException e)
        {
            System.out.println("Exception occurred at::"+e.toString());
        }
    }
}
