package com.tcs.jie.signer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.tcs.jie.utils.FileExtensionFilter;

import unnamed.LogUtil;

/**
 * If certificates are to be loaded from a file in the DigSigner, this dialog is presented to the user to provide the
 * file name and the password for the certificates in that file.
 */
public class Pkcs12FileDialog extends JDialog {

    /**
     * default serial version
     */
    private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances; messages go through LogUtil.
     */
    private static Logger logger = Logger.getLogger(Pkcs12FileDialog.class);
    private JTextField fileField;
    private JPasswordField passwordField;
    private JButton cancelButton;
    private JButton okButton;
    private JButton browseButton;
    private JLabel passwordLabel;
    private JLabel fileLabel;
    private String filePath;
    private String password;
    /**
     * This is true after cancel or window close and false otherwise.
     */
    private boolean cancelled;

    /**
     * Default constructor - creates the dialog and centers it.
     *
     * @param frame frame object to show all the elements on the screen
     */
    public Pkcs12FileDialog(final JFrame frame) {
        super(frame, "Select your file to Set the Store", true);
        initGui();
        centerOnScreen();
    }

    /**
     * Centers the dialog on screen.
     */
    public void centerOnScreen() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension w = getSize();
        // The size is capped at the screen size so the origin is never negative. Centring
        // therefore needs setSize to have run in initGui first.
        if (w.height > screenSize.height)
            w.height = screenSize.height;
        if (w.width > screenSize.width)
            w.width = screenSize.width;
        setLocation((screenSize.width - w.width) / 2, (screenSize.height - w.height) / 2);
    }

    /**
     * This method initialises GUI of this dialog.
     */
    public void initGui() {
        try {
            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            getContentPane().setLayout(null);
            // This position is temporary; the constructor calls centerOnScreen right after
            // initGui.
            this.setLocation(250,250);
            this.setFocusable(true);
            this.setResizable(false);
            this.setAlwaysOnTop(true);
            addWindowListener(new DialogCloseListener(this));
            fileField = new JTextField();
            getContentPane().add(fileField);
            fileField.setBounds(114, 26, 299, 21);
            // This pre-fills the last used path from the shared JSign.pfxFilePath, so a path
            // chosen earlier comes back the next time.
            fileField.setText(JSign.pfxFilePath);
            fileLabel = new JLabel();
            getContentPane().add(fileLabel);
            fileLabel.setText("Select File:");
            fileLabel.setBounds(39, 26, 63, 18);
            fileLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
            passwordLabel = new JLabel();
            getContentPane().add(passwordLabel);
            passwordLabel.setText("Password:");
            passwordLabel.setBounds(40, 68, 56, 20);
            passwordLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
            passwordField = new JPasswordField();
            getContentPane().add(passwordField);
            passwordField.setBounds(114, 68, 299, 21);
            passwordField.setToolTipText("Enter password for PKCS12");
            browseButton = new JButton();
            getContentPane().add(browseButton);
            browseButton.setText("Browse");
            browseButton.setBounds(430, 24, 85, 23);
            browseButton.setFont(new Font("Tahoma", Font.BOLD, 11));
            browseButton.setToolTipText("click to select your pkcs12 file");
            browseButton.addActionListener(new BrowseListener(this));
            okButton = new JButton();
            getContentPane().add(okButton);
            okButton.setText("OK");
            okButton.setBounds(154, 102, 75, 25);
            okButton.setFont(new Font("Tahoma", Font.BOLD, 11));
            okButton.setToolTipText("click ok to load the keystore");
            // Enter triggers OK from any field.
            this.rootPane.setDefaultButton(okButton);
            java.awt.Container container1 = this.rootPane.getContentPane();
            okButton.addActionListener(new Pkcs12OkListener(this));
            cancelButton = new JButton();
            getContentPane().add(cancelButton);
            cancelButton.setText("Cancel");
            cancelButton.setBounds(273, 102, 76, 25);
            cancelButton.setFont(new Font("Tahoma", Font.BOLD, 11));
            cancelButton.setToolTipText("click cancel to abort");
            cancelButton.addActionListener(new Pkcs12CancelListener(this));
            this.setSize(528, 176);
        } catch (Exception e) {
            LogUtil.log(logger,"Exception occurred in initGUI in PKCS12Dialog" + e.toString(), Level.ERROR);
            return;
        }
        // OK is never disabled above, so this has no visible effect.
        if(fileField.getText().trim().length()>0) {
            okButton.setEnabled(true);
        }

    }

    /**
     * This method is called when ok button is clicked.
     *
     * @param event Event object signaling that ok button is pressed.
     */
    void onOk(final ActionEvent event) {
        boolean condition1=false ;
        boolean condition2=false;
        // Both fields are always checked, so a user with both empty sees two warnings in a row.
        // The dialog closes only when both pass.
        if (fileField.getText()!=null && fileField.getText().trim().length() > 0) {
            condition1=true;
            setFilePath(fileField.getText());
        } else {
            JOptionPane.showMessageDialog(this, "input file cannot be null", "WARNING", JOptionPane.WARNING_MESSAGE);
        }
        // A password made only of spaces is rejected, but a valid password is stored untrimmed.
        // The char array is copied into an immutable String.
        if(passwordField.getPassword()!=null && new String(passwordField.getPassword()).trim().length()>0) {
            condition2=true;
            setPassword(new String(passwordField.getPassword()));
        } else {
            JOptionPane.showMessageDialog(this, "password cannot be blank", "WARNING", JOptionPane.WARNING_MESSAGE);
        }

        if(condition2==true && condition1==true) {
            dispose();
        }
    }

    /**
     * This method is called when cancel button is clicked.
     *
     * @param event Event Signaling that cancel button is pressed.
     */
    void onCancel(final ActionEvent event) {
        // On cancel, getPassword returns "" and cancelled is true. Callers should check isCancelled
        // before using the fields.
        setPassword("");
        setCancelled(true);
        dispose();
    }

    /**
     * Opens a chooser limited to files, with a pfx/p12 filter added. Choosing a file only fills
     * the field; nothing is stored until OK.
     */
    final void onBrowse(final ActionEvent e) {
        String fileName = null;

        final JFileChooser fc;
        fc = new JFileChooser();
        // if any previous browsing was done, open the file chooser again with that location. Otherwise the chooser's
        // default location is used.
        if (JSign.pfxFilePath != null)
            fc.setCurrentDirectory(new File(JSign.pfxFilePath));
        
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.addChoosableFileFilter(new FileExtensionFilter("pfx", "p12"));

        int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            fileField.setText(file.getAbsolutePath());
        }
    }

    /**
     * is invoked by "onOk" method to set filePath as the path of the pfx or p12 keystore file.
     *
     * @param aFilePath path of the pfx or p12 keystore file
     */
    public void setFilePath(final String aFilePath) {
        this.filePath = aFilePath;
    }

    /**
     * returns the path of the pfx or p12 keystore file for loading the certificates from it.
     *
     * @return filePath path of the pfx or p12 keystore file.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * is invoked from the "onOk" to set the password of the keystore entered by the user which will be used to read the
     * certificate from that keystore on file.
     *
     * @param aPassword password of the keystore file
     */
    public void setPassword(final String aPassword) {
        this.password = aPassword;
    }

    /**
     * returns the password of the keystore entered by the user which will be used to read the
     * certificate from that keystore on file.
     *
     * @return password set by "onOk", or an empty string after cancel
     */
    public String getPassword() {
        return password;
    }

    /**
     * returns the cancelled flag; it is true if the user cancelled or closed the dialog
     *
     * @return cancelled
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * sets the cancelled value
     *
     * @param aCancelled
     */
    public void setCancelled(boolean aCancelled) {
        this.cancelled = aCancelled;
    }

    /**
     * Closing the window counts as cancel, but unlike onCancel it leaves the password as it was.
     */
    void onWindowClosing(final WindowEvent e) {
        setCancelled(true);
        dispose();
    }
}
