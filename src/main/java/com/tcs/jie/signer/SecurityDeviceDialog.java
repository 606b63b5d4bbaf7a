package com.tcs.jie.signer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.tcs.jie.utils.ErrorCatalog;
import com.tcs.jie.utils.FileExtensionFilter;

import unnamed.LicenseValidator;
import unnamed.LogUtil;
import unnamed.PathConstants;

/**
 * This class presents the dialog to the user and enables him to select the 
 * security device among the PKCS11 devices. In case of Mozilla device, it has the 
 * additional input of location of CertDB Directory
 * 
 */
public class SecurityDeviceDialog extends JDialog {

	// Logger object to write log statements
	private static Logger LOG = Logger.getLogger(SecurityDeviceDialog.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Label to display instructions to the user
	 */
	private JLabel deviceLabel;

	/**
	 * ComboBox to display the devices
	 */
	private JComboBox deviceComboBox;

	/**
	 * button used to Cancel the dialog
	 */
	JButton cancelButton;
	/**
	 * button used to accept the entered values
	 */
	JButton okButton;

	/**
	 * Button used to select the cert db directory for a user (Mozilla)
	 */
	private JButton certDbBrowseButton;

	/**
	 * button used to find the library file
	 */
	private JButton libraryBrowseButton;

	/**
	 * Combobox model for the display of the devices
	 */
	private ComboBoxModel deviceModel;

	/**
	 * Text Field to enter the CertDb information
	 */
	private JTextField certDbField;

	/**
	 * Label to prompt the user for CertDb Information
	 */
	private JLabel certDbLabel;

	/**
	 * Text field for entering the library path
	 */
	private JTextField libraryField;

	/**
	 * Label to prompt the user for library information
	 */
	private JLabel libraryLabel;

	/**
	 * Local variable to store the type of device
	 */
	private String tokenType;

	/**
	 * Variable to store the result of the dialog. -1 for Cancel
	 */
	private int resultCode;

	/**
	 * Variable to store the path of the library file
	 */
	private String libraryPath;

	/**
	 * Variable to store the module configuration built from the certdbs dir for mozilla
	 */
	private String moduleConfig;

	/**
	 * Variable to store the result of cancel operation
	 */
	private boolean cancelled;

	Properties tokenProperties = new Properties();

	/**
	 * 
	 * @param parentFrame
	 * @param platform
	 */
	public SecurityDeviceDialog(JFrame parentFrame, String platform) {
		// Passing true makes the dialog modal, so showing it blocks the caller until it is
		// disposed. Only after that should the caller read the result code, token type, library
		// path and module config.
		super(parentFrame, "Select Your Device Type", true);
		// The GUI must be built before configureForDeviceType runs, because that method reads the
		// combo box and toggles fields created here.
		initGui(platform);
		configureForDeviceType(platform);
	}

	/**
	 * This method enables or disables the fields depending on platform and
	 * centers the dialog on the screen
	 * 
	 * @param deviceType
	 */
	public void configureForDeviceType(String deviceType) {
		if (deviceType.equalsIgnoreCase("Mozilla")) {
			// With exactly one Mozilla device, the choice is made for the user and the combo is
			// locked. This means onDeviceChanged does nothing for this dialog, since it skips the
			// single-entry Mozilla model.
			if (deviceComboBox.getModel().getSize() == 1) {
				/*
				 * If there is only one device, we will auto set the device as
				 * Mozilla and disable the Deivce Selection Combo
				 */
				deviceComboBox.setSelectedIndex(0);
				deviceComboBox.setEnabled(false);
				enableMozillaFields();
			}
		} else if (deviceType.equalsIgnoreCase("PKCS11")) {
			// PKCS11 starts with the library inputs and OK disabled. They are re-enabled by
			// enableLibraryInput once a device is picked from the combo.
			disableLibraryInput();
		}

		// Any dialog dimension larger than the screen is clamped first, so the computed offsets
		// never go negative. For example, a 1920x1080 screen and a 526x205 dialog give a location
		// of (697, 437).
		Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();

		if (size.height > frameSize.height) {
			size.height = frameSize.height;
		}
		if (size.width > frameSize.width) {
			size.width = frameSize.width;
		}
		this.setLocation((frameSize.width - size.width) / 2, (frameSize.height - size.height) / 2);
	}

	/**
	 * This method will initalize the GUI for the dialog box. It will add all
	 * the required fields like device combo box etc. It also adds the
	 * corresponding actions required for various controls.
	 * 
	 * @param deviceType
	 */
	public void initGui(String deviceType) {
		String[] deviceNames = null;
		BufferedReader st = null;
		InputStream is = null;
		try {
			// The dialog is kept above other windows so it is not lost behind the parent while it
			// blocks input.
			setAlwaysOnTop(true);
			setResizable(false);
			// With a null layout, every component below is placed by absolute setBounds. Adding or
			// moving a row means shifting the later rows, the buttons and the dialog height by
			// hand.
			getContentPane().setLayout(null);
			// Closing the window also reaches onWindowClosing through the registered adapter,
			// which marks the dialog cancelled.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.addWindowListener(new DialogWindowCloseAdapter(this));
			deviceLabel = new JLabel();
			this.getContentPane().add(deviceLabel);
			deviceLabel.setText("Select Device Type:");
			deviceLabel.setBounds(12, 21, 116, 18);

			if (deviceType == "Mozilla") {
				deviceModel = new DefaultComboBoxModel(PathConstants.MOZILLA_DEVICES);
			} else {
				is = LicenseValidator.class.getClassLoader()
						.getResourceAsStream("tokenname.properties");
				// An empty tokenname.properties ends initialization early. In that case the combo
				// box and the later fields are never created.
				if (is.available() == 0) {
					LogUtil.log(LOG, "tokenname.properties file should not be Empty",Level.ERROR);
					return;
				}

				st = new BufferedReader(new InputStreamReader(is));
				// The properties are loaded from the raw stream. The "Name" key holds the
				// comma-separated device list, and every other key is a device name mapped to its
				// library paths.
				tokenProperties.load(is);
				String propname = "Name";

				if (tokenProperties.containsKey(propname)) {
					// The order of the names in "Name" becomes the order of the combo entries. The
					// text is split on commas only, so spaces around the commas stay part of each
					// name.
					deviceNames = ((String) tokenProperties.getProperty(propname)).split(",");

				} else {
					// A missing "Name" key also leaves the dialog without its combo and fields.
					LogUtil.log(LOG,propname	+ " property is not present in the property file",Level.ERROR);
					return;
				}

				deviceModel = (new DefaultComboBoxModel(deviceNames));
				is.close();
			}

			deviceComboBox = new JComboBox();
			this.getContentPane().add(this.getDeviceComboBox());
			deviceComboBox.setModel(deviceModel);
			deviceComboBox.setBounds(178, 21, 207, 23);
			deviceComboBox.setToolTipText("Click here to select a security device");
			deviceComboBox.addActionListener(new DeviceChangeListener(this));

			libraryLabel = new JLabel();
			this.getContentPane().add(libraryLabel);
			libraryLabel.setText("Location of Library File:");
			libraryLabel.setBounds(12, 70, 148, 19);

			libraryField = new JTextField();
			this.getContentPane().add(libraryField);
			libraryField.setBounds(178, 68, 207, 20);
			libraryField.setToolTipText("Enter the location of libfile");

			libraryBrowseButton = new JButton();
			this.getContentPane().add(libraryBrowseButton);
			libraryBrowseButton.setText("Browse");
			libraryBrowseButton.setBounds(415, 69, 87, 20);
			libraryBrowseButton.addActionListener(new LibraryBrowseListener(this));

			// The Mozilla dialog gets a third row for the cert db directory. Because of that row,
			// the buttons move down by about 44 pixels and the height grows from 182 to 205.
			if (deviceType == "Mozilla") {
				certDbLabel = new JLabel();
				this.getContentPane().add(certDbLabel);
				certDbLabel.setText("Location of Cert Dbs:");
				certDbLabel.setBounds(12, 115, 153, 19);

				certDbField = new JTextField();
				this.getContentPane().add(certDbField);
				certDbField.setBounds(177, 115, 207, 19);
				certDbField.setToolTipText("Enter the location of certDbs");

				certDbBrowseButton = new JButton();
				this.getContentPane().add(certDbBrowseButton);
				certDbBrowseButton.setText("Browse");
				certDbBrowseButton.setBounds(416, 115, 87, 19);
				certDbBrowseButton.addActionListener(new CertDbBrowseListener(this));
			}

			okButton = new JButton();
			this.getContentPane().add(okButton);
			okButton.setText("OK");

			if (deviceType == "Mozilla") {
				okButton.setBounds(177, 152, 85, 22);
			} else {
				okButton.setBounds(177, 108, 85, 22);
			}

			getRootPane().setDefaultButton(okButton);
			getRootPane().getContentPane();
			okButton.addActionListener(new OkActionListener(this));

			cancelButton = new JButton();
			this.getContentPane().add(cancelButton);
			cancelButton.setText("Cancel");
			if (deviceType == "Mozilla") {
				cancelButton.setBounds(299, 151, 85, 23);
			} else {
				cancelButton.setBounds(299, 107, 85, 23);
			}
			cancelButton.addActionListener(new CancelActionListener(this));
			if (deviceType == "Mozilla") {
				this.setSize(526, 205);
			} else {
				this.setSize(526, 182);
			}
		} catch (Exception e) {
			LogUtil.log(LOG,	"Exception occurred in initGUI in Mozpkcs11UI" + e.toString(),Level.ERROR);
		} finally {
			// The resource is also closed on the early returns and on errors.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * This method returns the device combo box object.
	 * 
	 * @return
	 */
	public JComboBox getDeviceComboBox() {
		return deviceComboBox;
	}

	/**
	 * This function will handle the case when a device type has been changed by
	 * the user. It will fill the corresponding fields in the GUI by locating
	 * the default library file for the current operating system.
	 * 
	 * @param e
	 *            - The Event object corresponding to the device change.
	 */
	void onDeviceChanged(ActionEvent e) {
		// The single-entry Mozilla model (no token properties) is skipped, and its selection is
		// left as configured by configureForDeviceType. A PKCS11 list of one device is refreshed.
		if (deviceComboBox.getModel().getSize() != 1 || !tokenProperties.isEmpty()) {
			String deviceName = deviceComboBox.getSelectedItem().toString();

			enableLibraryInput();

			// Only names that also appear as property keys get a default library lookup. Other
			// names only re-enable the library input with an empty field.
			if (tokenProperties.containsKey(deviceName)) {
				String pathsWithComma = (String) tokenProperties
						.getProperty(deviceName);

				/*
				 * Unless the device is "Other", warn the user when no token is
				 * selected or no library path is configured for it
				 */
				if (!deviceName.equals("Other")) {
					// This entry acts as a placeholder prompt, not as a real token.
					if (deviceName.equals("Select the Token")) {
						System.out.println("select");
						JOptionPane.showMessageDialog(SecurityDeviceDialog.this,
										"Please select the token name from the drop down",
										"Warning", JOptionPane.WARNING_MESSAGE);
					} else if (pathsWithComma == null
							|| pathsWithComma.length() <= 0) {
						JOptionPane
								.showMessageDialog(
										SecurityDeviceDialog.this,
										"Please enter the corresponding library\n"
												+ "file path in property file.",
										"Warning",
										JOptionPane.WARNING_MESSAGE);
					}
				}
				// The property value is read by position: index 0 is the Windows .dll, index 1 the
				// Linux .so and index 2 the macOS .dylib. For example, "a.dll,b.so,c.dylib" on
				// Linux fills in "b.so".
				String paths[] = pathsWithComma.split(",");

				// A result code of 5 marks that a configured PKCS11 device was chosen. A result
				// code of 2 is used for Mozilla.
				setResultCode(5);
				String operatingSystem = (System.getProperty("os.name"))
						.toLowerCase();
				System.out.println(operatingSystem);
				// The path is used only when it exists as a regular file. Otherwise the field
				// stays empty and the user is warned to install the drivers.
				if (operatingSystem.startsWith("windows")
						&& paths[0].endsWith("dll")) {
					File libFile = new File(paths[0]);
					LogUtil.log(LOG,libFile.getAbsolutePath(),Level.INFO);
					LogUtil.log(LOG,"Can Read:" + libFile.canRead(),Level.INFO);
					LogUtil.log(LOG,"Can Write:" + libFile.canWrite(),Level.INFO);
					if (libFile.exists() && libFile.isFile()) {
						libraryField.setText(paths[0]);
					} else {
						JOptionPane.showMessageDialog(SecurityDeviceDialog.this,
										"Unable to find the default library file.\n"
												+ "Ensure that the token drivers are installed.",
										"Warning",
										JOptionPane.WARNING_MESSAGE);
					}
				} else if (operatingSystem.startsWith("linux")
						&& paths.length > 1 && paths[1].endsWith("so")) {
					File libFile = new File(paths[1]);
					if (libFile.exists() && libFile.isFile()) {
						libraryField.setText(paths[1]);
					} else {
						JOptionPane.showMessageDialog(SecurityDeviceDialog.this,
										"Unable to find the default library file.\n"
												+ "Ensure that the token drivers are installed.",
										"Warning",
										JOptionPane.WARNING_MESSAGE);
					}
				} else if (operatingSystem.startsWith("mac")
						&& paths.length > 2 && paths[2].endsWith("dylib")) {
					File libFile = new File(paths[2]);
					if (libFile.exists() && libFile.isFile()) {
						libraryField.setText(paths[2]);
					} else {
						JOptionPane.showMessageDialog(SecurityDeviceDialog.this,
										"Unable to find the default library file.\n"
												+ "Ensure that the token drivers are installed.",
										"Warning",
										JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		}
	}

	/**
	 * This function handles the library browse button action. It will first
	 * locate the deviceName selected in the combo-box. It will display a file
	 * browse dialog to the user. The file selection filter will be as per the
	 * operating system, showing only library files for that platform.
	 * 
	 * @param e
	 */
	void onLibraryBrowse(ActionEvent e) {
		File currentDirectory = null;
		JFileChooser chooser = new JFileChooser();

		String deviceName = deviceComboBox.getSelectedItem().toString();
		if (deviceName == null || deviceName.length() <= 0) {
			// The message shown here is the numeric code 3006 itself, not catalog text.
			JOptionPane.showMessageDialog(SecurityDeviceDialog.this,
					Long.valueOf(3006L), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		FileExtensionFilter filter = null;
		if (deviceName.equals("Mozilla Browser")) {
			String operatingSystem = (System.getProperty("os.name"))
					.toLowerCase();
			System.out.println(operatingSystem);
			if (operatingSystem.indexOf("windows") >= 0) {
				currentDirectory = new File(PathConstants.FIREFOX_INSTALL_DIR_WINDOWS);
				if (!currentDirectory.exists()
						|| !currentDirectory.isDirectory()) {
					currentDirectory = new File(System.getProperty("user.home"));
				}
			} else {
				currentDirectory = new File("/usr/lib/Firefox");
				if (!currentDirectory.exists()
						|| !currentDirectory.isDirectory()) {
					currentDirectory = new File(System.getProperty("user.home"));
				}
			}
		} else {
			// For non-Mozilla devices the chooser always opens in this fixed directory, whatever
			// the operating system.
			currentDirectory = new File("C:\\windows\\system32");
		}
		chooser.setCurrentDirectory(currentDirectory);
		// Turning off the accept-all filter leaves only the platform's library filter. Platforms
		// other than Windows and Linux get the filter's default constructor.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogTitle("Select a File");
		filter = null;
		String operatingSystem = (System.getProperty("os.name")).toLowerCase();
		System.out.println(operatingSystem);
		if (operatingSystem.indexOf("windows") >= 0) {
			filter = new FileExtensionFilter("dll");
		} else if (operatingSystem.indexOf("linux") >= 0) {
			filter = new FileExtensionFilter("so");
		} else {
			filter = new FileExtensionFilter();
		}
		chooser.addChoosableFileFilter(filter);
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			libraryField.setText(file.getAbsolutePath());
		}

	}

	/**
	 * This method will validate all the inputs the user has provided. It will
	 * check for the security device, the library file and the cert db
	 * directory (for Mozilla)
	 * 
	 * @return - An error code, 0 in case of success. If there is some error it
	 *         will return error code of the corresponding error.
	 */
	private long validateInputs() {
		String deviceName = deviceComboBox.getSelectedItem().toString();
		if (deviceName != null) {
			deviceName = deviceName.trim();
		}

		String libFile = libraryField.getText();
		if (libFile != null && libFile.length() > 0) {
			libFile = libFile.trim();
		}

		// The checks run in a fixed order, and the first failure decides the code. Cert db
		// contents give 3060, an empty cert db path 3041, a missing directory 3065, a missing
		// library file 3042, an empty library path 3036 and an empty device 3035. A return of 0
		// means all checks passed.
		if (deviceName == "Mozilla Browser") {
			String certDbs = certDbField.getText();
			if (certDbs != null && certDbs.length() > 0) {
				certDbs = certDbs.trim();
				if (!isCertDbDirectory(new File(certDbs))) {
					return 3060L;
				}
			}

			if (deviceName.equals("Mozilla Browser")
					&& (certDbs == null || certDbs.length() <= 0)) {
				return 3041L;
			}

			if (deviceName.equals("Mozilla Browser")
					&& (certDbs != null && certDbs.length() > 0)) {

				File certDbDir = new File(certDbs);
				if (!certDbDir.exists() || !certDbDir.isDirectory()) {
					return 3065L;
				}
			}
		}
		if (deviceName != null && deviceName.length() > 0) {
			if (libFile != null && libFile.length() > 0) {
				// The library must exist as a regular file. A directory path fails with 3042.
				File library = new File(libFile);
				if (!library.exists() || !library.isFile()) {
					return 3042L;
				}
			} else {
				return 3036L;
			}
		} else
			return 3035L;

		return 0;
	}

	/**
	 * This method disables the library field, the browse button and the OK
	 * button.
	 */
	private void disableLibraryInput() {
		libraryField.setText("");
		libraryField.setEnabled(false);
		okButton.setEnabled(false);
		libraryBrowseButton.setEnabled(false);
	}

	/**
	 * This method clears the library field and enables the library field,
	 * browse button and OK button.
	 */
	private void enableLibraryInput() {
		libraryField.setText("");
		libraryField.setEnabled(true);
		libraryBrowseButton.setEnabled(true);
		okButton.setEnabled(true);
	}

	/**
	 * This method is called in case of mozilla device. In this case we need to
	 * use user's information for the library path This method will enable the
	 * library field and browse button.
	 */
	private void enableMozillaFields() {
		// Mozilla selection sets a result code of 2 before the library and cert db fields are
		// filled.
		setResultCode(2);

		libraryField.setText("");
		libraryField.setEnabled(true);
		libraryBrowseButton.setEnabled(true);

		certDbField.setEnabled(true);
		certDbBrowseButton.setEnabled(true);

		okButton.setEnabled(true);

		// Both detections may show a warning dialog and leave their field empty. The user can
		// still browse manually.
		autoDetectLibrary();
		autoDetectCertDb();
	}

	/**
	 * This function searches for the default library file for the user in the
	 * user's default install location for library.
	 */
	private void autoDetectLibrary() {
		String baseDirPath = "";
		String os = (System.getProperty("os.name")).toLowerCase();
		if (os.indexOf("windows") >= 0) {
			baseDirPath = PathConstants.FIREFOX_INSTALL_DIR_WINDOWS;
		} else {
			baseDirPath = "/usr/lib/Firefox";
		}
		File dir = new File(baseDirPath);
		if (!dir.exists() || !dir.isDirectory()) {
			JOptionPane
					.showMessageDialog(
							SecurityDeviceDialog.this,
							"Unable to locate library file for Mozilla at default location\n"
									+ "Ensure Mozilla Firefox is installed. If installed in some "
									+ "other directory, manually locate the file.",
							"Warning", JOptionPane.WARNING_MESSAGE);
			baseDirPath = "";
			libraryField.setText("");
			return;
		}

		String libFile = "";
		File[] dirs = dir.listFiles();

		// Only a file named exactly softokn3.dll directly in the base directory is accepted, and
		// the first match wins. Subdirectories are not searched.
		for (File cDir : dirs) {
			if (cDir.getName().equals("softokn3.dll") && cDir.isFile()) {
				libFile = cDir.getAbsolutePath();
				break;
			}
		}
		if (libFile == null || libFile.length() <= 0) {
			JOptionPane
					.showMessageDialog(
							SecurityDeviceDialog.this,
							"Unable to locate library file for Mozilla at default location\n"
									+ "Ensure Mozilla Firefox is installed. If installed in some "
									+ "other directory, manually locate the file.",
							"Warning", JOptionPane.WARNING_MESSAGE);
		}
		libraryField.setText(libFile);
	}

	/**
	 * This function searches for the default cert db location for the user. In
	 * it searches for the default profile dir for the user and then locates the
	 * .default dir within that. It fills the corresponding information in the
	 * GUI.
	 */
	private void autoDetectCertDb() {
		String baseDirPath = "";
		String os = (System.getProperty("os.name")).toLowerCase();
		if (os.indexOf("windows") >= 0) {
			baseDirPath = System.getProperty("user.home") + File.separator
					+ PathConstants.WINDOWS_PROFILES_DIR;
		} else {
			baseDirPath = System.getProperty("user.home") + File.separator
					+ PathConstants.UNIX_PROFILES_DIR;
		}
		File dir = new File(baseDirPath);
		if (!dir.exists() || !dir.isDirectory()) {
			JOptionPane
					.showMessageDialog(
							SecurityDeviceDialog.this,
							"Unable to locate the default Cert Dbs directory for the user\n"
									+ "Locate the directory manually.",
							"Warning", JOptionPane.WARNING_MESSAGE);
			certDbField.setText("");
			return;
		}

		String dirPath = "";
		File[] dirs = dir.listFiles();
		for (File cDir : dirs) {
			// The first ".default" profile that holds all three db files is chosen. Profiles
			// missing any of the files are skipped.
			if (cDir.getName().endsWith(".default") && cDir.isDirectory()) {
				if (isCertDbDirectory(cDir)) {
					dirPath = cDir.getAbsolutePath();
					break;
				}
			}
		}
		if (dirPath == null || dirPath.length() <= 0) {
			JOptionPane
					.showMessageDialog(
							SecurityDeviceDialog.this,
							"Cert Dbs not found in the cert db directory.\n"
									+ "Ensure that correct path has been entered.",
							"Warning", JOptionPane.WARNING_MESSAGE);
		}
		certDbField.setText(dirPath);
	}

	/**
	 * This method will check if the directory passed as input contains the
	 * cert db files. It will check for the presence of secmod.db, key3.db and
	 * cert8.db files.
	 * 
	 * @param directory
	 *            - The directory.
	 * @return - Returns false if the directory is not a valid certdb dir.
	 */
	private boolean isCertDbDirectory(File directory) {
		// A null or non-directory argument returns false before listing, so listFiles is only
		// called on a directory.
		if (directory == null || !directory.isDirectory()) {
			return false;
		}

		String fileName = null;
		boolean cert8FileFound = false;
		boolean secmodFileFound = false;
		boolean key3FileFound = false;
		// Names are matched without regard to case, and all three of cert8.db, secmod.db and
		// key3.db must be present.
		for (File file : directory.listFiles()) {
			fileName = file.getName();
			if (fileName.equalsIgnoreCase("cert8.db")) {
				cert8FileFound = true;
			} else if (fileName.equalsIgnoreCase("secmod.db")) {
				secmodFileFound = true;
			} else if (fileName.equalsIgnoreCase("key3.db")) {
				key3FileFound = true;
			}
		}

		if (cert8FileFound == false || secmodFileFound == false
				|| key3FileFound == false) {
			return false;
		}

		return true;
	}

	/**
	 * This method handles the browse button click action for Cert Db. It
	 * displays the directory browse dialog to the user. If a directory is
	 * selected, it corresponding value is filled in the GUI.
	 * 
	 * @param e
	 */
	void onCertDbBrowse(ActionEvent e) {
		String userDirLoc = null;
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setFileHidingEnabled(true);

		userDirLoc = findDefaultProfileDirectory();
		if (userDirLoc == null || userDirLoc.length() <= 0) {
			userDirLoc = System.getProperty("user.home");
		}
		File currentDirectory = new File(userDirLoc);

		FileExtensionFilter dbFilter = new FileExtensionFilter("db");
		chooser.setCurrentDirectory(currentDirectory);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(dbFilter);
		chooser.setDialogTitle("Select CertDb Directory");

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			certDbField.setText(file.getAbsolutePath());
		}
	}

	/**
	 * This method will do the validations and process the OK action of dialog.
	 * If there are not errors, it will create the moule configuration for
	 * mozilla and close the dialog. In case of faliure, it will inform the
	 * user and keep the dialog open.
	 * 
	 * @param e
	 */
	void onOk(ActionEvent e) {
		// Every non-zero validation code shows the same catalog message, 3030. The specific code
		// is not shown to the user, and the dialog stays open.
		if (validateInputs() != 0) {
			JOptionPane.showMessageDialog(SecurityDeviceDialog.this,
					ErrorCatalog.getMessage(3030L), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.tokenType = deviceComboBox.getSelectedItem().toString();
		// Spaces become underscores, so "Mozilla Browser" is stored as "Mozilla_Browser". The
		// check below relies on that form.
		tokenType = tokenType.replace(' ', '_');
		setTokenType(tokenType);

		libraryPath = libraryField.getText().trim();

		// Backslashes become forward slashes, so C:\a\b.dll is stored as C:/a/b.dll. The cert db
		// path below is converted the same way.
		libraryPath = libraryPath.replace('\\', '/');
		setLibraryPath(libraryPath);

		if (tokenType.equals("Mozilla_Browser")) {
			moduleConfig = certDbField.getText().trim();
			moduleConfig = moduleConfig.replace('\\', '/');
			if (moduleConfig != null || moduleConfig.length() > 0) {
				// This wraps the directory in a quoted configdir string with empty certPrefix and
				// keyPrefix and secmod.db, ending with a newline. For example, C:/p gives
				// "configdir='C:/p' certPrefix='' keyPrefix='' secmod='secmod.db'" followed by a
				// newline.
				moduleConfig = "\"configdir='" + moduleConfig
						+ "' certPrefix='' keyPrefix='' secmod='secmod.db'"
						+ "\"" + "\n";
			}

			setModuleConfig(moduleConfig);
		}

		// After a successful OK, the cancelled flag stays false and the result code keeps the
		// value set when the device was chosen.
		this.dispose();
	}

	/**
	 * This method will handle the case when the user clicks on Cancel button in
	 * the dialog. It marks the dialog as cancelled and closes it.
	 * 
	 * @param e
	 */
	void onCancel(ActionEvent e) {
		this.setCancelled(true);
		this.dispose();
		// Cancel sets the result code to -1 in addition to the cancelled flag. Callers can check
		// either one.
		setResultCode(-1);
	}

	/**
	 * This method returns the value of cancel operation for the dialog. This
	 * method should be checked before any other method is called to check if
	 * user has cancelled the process.
	 * 
	 * @return
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * This method sets the value of cancel operation in the dialog.
	 * 
	 * @param cancelled
	 */
	private void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * This method will find the default profile directory for the user. It will
	 * check for the profile folder created by Mozilla for the user in the home
	 * directory and whether it contains a ".default" profile.
	 * 
	 * @return - The path of the profile folder or null if not found.
	 */
	private String findDefaultProfileDirectory() {
		File baseDir = null;
		String homeDir = System.getProperty("user.home");
		String os = (System.getProperty("os.name")).toLowerCase();
		String dirName = null;
		if (os.indexOf("windows") >= 0) {
			baseDir = new File((new StringBuilder()).append(homeDir)
					.append(PathConstants.WINDOWS_PROFILES_DIR).toString());
		} else {
			baseDir = new File((new StringBuilder()).append(homeDir)
					.append(PathConstants.UNIX_PROFILES_DIR).toString());
		}
		// A missing profiles directory or an empty listing returns null, and the caller then falls
		// back to the user's home directory.
		if (!baseDir.exists()) {
			return null;
		}

		File[] dirs = baseDir.listFiles();
		if (dirs == null || dirs.length <= 0) {
			return null;
		}

		File[] profileDirs = dirs;
		int count = profileDirs.length;
		for (int index = 0; index < count; index++) {
			File dir = profileDirs[index];
			if (dir.getName().endsWith(".default")) {
				// This returns the profiles base directory, not the ".default" profile itself, so
				// the cert db chooser opens one level above the profile.
				dirName = baseDir.getAbsolutePath();
				return dirName;
			}
		}

		return null;
	}

	/**
	 * Sets the securiy device type selected by the user
	 * 
	 * @param tokenType
	 *            - device type selected in the combo box
	 */
	private void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * Returns the securiy device type selected by the user
	 * 
	 * @return - device type selected in the combo box
	 */
	public String getTokenType() {
		return tokenType;
	}

	/**
	 * This method is used to know whether the user has cancelled the process or
	 * has entered the necessary information for the library and other
	 * components. This method should be called to check before the process of
	 * reading the values set in dialog.
	 * 
	 * @param result
	 */
	private void setResultCode(int result) {
		this.resultCode = result;
	}

	/**
	 * This method is used to know whether the user has cancelled the process or
	 * has entered the necessary information for the library and other
	 * components. This method should be called to check before the process of
	 * reading the values set in dialog.
	 * 
	 * @return - The result code of operation. -1 if cancelled
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Sets the library path given by user in the library text box
	 * 
	 * @param libPath
	 */
	private void setLibraryPath(String libPath) {
		this.libraryPath = libPath;
	}

	/**
	 * Returns the library path given by user in the library text box
	 * 
	 * @return - Complete library path
	 */
	public String getLibraryPath() {
		return libraryPath;
	}

	/**
	 * This method set the module configuration name in the value. In case of
	 * mozilla it will be the cert dbs information as 'configdir' string.
	 * 
	 * @param moduleConfig
	 */
	private void setModuleConfig(String moduleConfig) {
		this.moduleConfig = moduleConfig;
	}

	/**
	 * This method return the module configuration name in the value informed by
	 * user
	 * 
	 * @return - Module configuration data
	 */
	public String getModuleConfig() {
		return moduleConfig;
	}

	/**
	 * CloseListener
	 * 
	 * @param evt
	 */
	void onWindowClosing(WindowEvent evt) {
		// Closing the window sets only the cancelled flag and leaves the result code unchanged.
		// Callers should check isCancelled.
		this.setCancelled(true);
		this.dispose();
	}

}
