/*
 * A fixed-size Swing window that lets the user pick or drag in JPEG files or a folder and passes
 * them to a Jpeg2Swf converter. Titles, sizes, fonts and controls come from the Resources bundle.
 * The quality slider and the version combo box push their values into the converter. The directory
 * check box decides whether the open dialog yields a file or its folder. Status text builds up in
 * _status and is shown in the info area; converter messages arrive on worker threads and are moved
 * onto the event thread before they are appended.
 */
package com.galdetia.swf;

import com.alletro.util.Debug;
import com.alletro.util.Resources;
import com.galdetia.util.SFUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SWFForkPC extends JFrame 
	implements ActionListener, ChangeListener, WindowListener, Jpeg2SwfListener {

	protected Jpeg2Swf _jpg2swf;
	/**
	 * Serves as the resource bundle name and is also used to locate the application jar and its
	 * icon.
	 */
	public static final String MAIN_CLASS = "SWFForkPC";

	//----------------------------------------------------------------
	// GUI elements
	//----------------------------------------------------------------
	static final JMenuBar _mainMenuBar = new JMenuBar();

	// File menu stuff
	protected javax.swing.JMenu _fileMenu;
	protected javax.swing.JMenuItem _miAbout;
	protected javax.swing.JMenuItem _miOpen;
	protected javax.swing.JMenuItem _miQuit;

	// Other GUI elements
	private Font _font;
	private JButton _openB;
	private JCheckBox _dirCB;
	private JTextArea _infoTA;
	private JScrollPane _infoSP;
	private JLabel _qualityL;
	private JLabel _qualityInfoL;
	private JLabel _versionL;
	private JComboBox _versionComboB;
	private JSlider _qualityS;
	/**
	 * Full log of status lines; handleAbout replaces the visible text but not this log, so the
	 * next append brings the log back.
	 */
	private String _status = "";
	/**
	 * Mirrors the directory check box; getFile reads it to choose both the prompt and whether to
	 * return a folder.
	 */
	private boolean _useDirectory;
	
	// 
	// ===============================================
	// Main
	// ===============================================
	//
	public static void main(String[] args) {
		// The constructor builds and shows the window, so the reference is not kept.
		new SWFForkPC();
	}

	// 
	// ===============================================
	// Constructor
	// ===============================================
	//
	
	public SWFForkPC() {
		super("");

		// Bundle and locale must be set before any Resources lookup below, including the DEBUG
		// flag.
		Resources.setBundleName(MAIN_CLASS);
		Resources.setLocale(Locale.getDefault());
		Debug.setEnabled(Resources.getBoolean("DEBUG"));
		Resources.setJar(SFUtilities.getAppJarPath(MAIN_CLASS));

		// set title
		setTitle(Resources.getString("App.Title"));

		// set Dimensions dimensions from properties file 
		Dimension d = Resources.getDimension("GUI.Size");

		// set icon
		Image img = Toolkit.getDefaultToolkit().getImage(SFUtilities.getAppJarURL(MAIN_CLASS, "sf.gif"));
		setIconImage(img);

		// fixed window size
		setSize(d.width, d.height);
		setResizable(false);

		// Passing this window makes the converter report through conversionNotify instead of
		// printing to standard output.
		_jpg2swf = new Jpeg2Swf(this);

		Toolkit.getDefaultToolkit();
		try {
			// Set before initInterface so the controls are created with the system look; if it
			// fails, the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception err) {
		}
		initInterface();

		addWindowListener(this);

		// dropped files go to handleOpenFile, also over the info area
		DropTargetAdapter drop = new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				// The drop has to be accepted before the file list can be read from the
				// transferable.
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					List files = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					for (int i = 0; i < files.size(); i++) {
						// Each dropped entry goes to handleOpenFile, which keeps only existing
						// names ending in jpg or jpeg.
						handleOpenFile((File) files.get(i));
					}
					e.dropComplete(true);
				} catch (Exception err) {
					Debug.trace(err.toString());
					e.dropComplete(false);
				}
			}
		};
		new DropTarget(this, DnDConstants.ACTION_COPY, drop);
		new DropTarget(_infoTA, DnDConstants.ACTION_COPY, drop);

		setVisible(true);
		
		_infoTA.setText(_status);
	}

	//------------------------------------------------
	// Interface stuff
	//------------------------------------------------
	//
	public void initInterface() {
		JPanel pane = new JPanel();
		this.setContentPane(pane);
		// With a null layout, each control keeps the bounds it has when added; only the scroll
		// pane's bounds are set here.
		pane.setLayout(null);
		
		pane.setLocation(0, 0);
		
		_font = Resources.getFont("GUI.Font");

		_openB = Resources.getButton("GUI.Open", this);

		_dirCB = Resources.getCheckBox("GUI.UseDirectory");
		_dirCB.addActionListener(this);
		
		_qualityS = Resources.getSlider("GUI.Quality");
		_qualityS.addChangeListener(this);
		
		_qualityL = Resources.getLabel("GUI.QualityL");
		_qualityInfoL = Resources.getLabel("GUI.QualityInfoL");
		_versionL = Resources.getLabel("GUI.VersionL");
		
		_versionComboB = Resources.getComboBox("GUI.VersionComboB");
		_versionComboB.addActionListener(this);
		
		// setup Info TextArea -- line wrap, inside a scroll pane
		_infoTA = Resources.getTextArea("GUI.Info");
		_infoTA.setLineWrap(true);
		_infoSP = new JScrollPane(_infoTA);
		// The scroll pane takes over the text area's configured bounds, so it fills the place
		// meant for the area.
		_infoSP.setBounds(_infoTA.getBounds());

		// Open Button -- Standard open button
		if (_openB != null) {
			pane.add(_openB);
		}
		
		if (_qualityS != null) {
			pane.add(_qualityS);
		}
		
		if (_qualityL != null) {
			pane.add(_qualityL);
			// Shows the slider's starting value; this assumes the slider exists whenever the label
			// does.
			_qualityL.setText(String.valueOf(_qualityS.getValue()));
		}

		if (_qualityInfoL != null) {
			pane.add(_qualityInfoL);
		}
		
		if (_versionComboB != null) {
			pane.add(_versionComboB);
			// Index 1 means version 5 under the index + 4 rule in actionPerformed, which matches
			// the converter's default.
			_versionComboB.setSelectedIndex(1);
		}
		
		if (_versionL != null) {
			pane.add(_versionL);
		}
		
		if (_dirCB != null) {
			pane.add(_dirCB);
		}

		// this is just the area where the info will go
		if (_infoSP != null) {
			pane.add(_infoSP);
		}

		addMenus();
	}

	public void addMenus() {

		// create Menus
		_fileMenu = new JMenu(Resources.getString("GUI.FileMenu"));
		_fileMenu.setBackground(new Color(0xCC,0xCC,0xCC));

		// create Menu Options
		_miAbout = new JMenuItem(Resources.getString("GUI.AboutItem"));
		// Each shortcut uses the platform's menu modifier key together with the letter.
		_miAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		_fileMenu.add(_miAbout).setEnabled(true);
		_miAbout.addActionListener(this);
			
		_miOpen = new JMenuItem(Resources.getString("GUI.OpenItem"));
		_miOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		_fileMenu.add(_miOpen).setEnabled(true);
		_miOpen.addActionListener(this);
		
		_miQuit = new JMenuItem(Resources.getString("GUI.QuitItem"));
		_miQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		_fileMenu.add(_miQuit).setEnabled(true);
		_miQuit.addActionListener(this);

		// add specific menu to menu bar
		_mainMenuBar.add(_fileMenu);
		
		// set background
		_mainMenuBar.setBackground(new Color(0xCC,0xCC,0xCC));

		// add menu bar to frame
		this.setJMenuBar(_mainMenuBar);
	}

	
	/**
	 * Opens a load dialog on a throwaway Frame. In directory mode it returns the folder of the
	 * chosen entry; otherwise it joins folder and name. If the dialog is cancelled, directory mode
	 * makes new File(null) throw, and file mode builds the path "nullnull", which normally does
	 * not exist and is skipped by handleOpen.
	 */
	public File getFile() throws Exception {
		File f;
		String openText = Resources.getString("GUI.OpenFileText");
		if (_useDirectory) {
			openText = Resources.getString("GUI.OpenDirectoryText");
		}
		FileDialog fd = new FileDialog(new Frame(), openText, FileDialog.LOAD);
		fd.setFilenameFilter(new JpegFilter());
		// show blocks until the user closes the dialog, because a FileDialog is modal.
		fd.show();
		fd.getOwner().dispose();
		
		f = null;
	
		if (_useDirectory) {
			f = new File(fd.getDirectory());		
		} else {
			f = new File(fd.getDirectory() + fd.getFile());
		}
		return f;
	}
	
	// -------------------------------------------------------------------
	// Listener - catching events
	// -------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		if (src.equals(_openB)) {
			handleOpen();
		} else if (src.equals(_dirCB)) {
			if (_dirCB.isSelected()) {
				_useDirectory = true;
			} else {
				_useDirectory = false;
			}
		} else if (src.equals(_versionComboB)) {
			// Index 0 selects version 4, index 1 version 5, and so on.
			_jpg2swf.setVersion(_versionComboB.getSelectedIndex() + 4);
		} else if (src.equals(_miAbout)){ 
			handleAbout();
		} else if (src.equals(_miOpen)) {
			handleOpen();		
		} else if (src.equals(_miQuit)) {
			handleQuit();
		}
	}

	public void stateChanged(ChangeEvent e) {
		Object src = e.getSource();
		if (src.equals(_qualityS)) {
			_qualityL.setText(String.valueOf(_qualityS.getValue()));
			// The slider value is divided by 100, so 75 gives a quality of 0.75.
			_jpg2swf.setQuality(_qualityS.getValue() / 100f);	
		}
	}
	
	/**
	 * Dialog errors, including a cancelled directory choice, are only traced and never shown in
	 * the info area.
	 */
	public void handleOpen() {
		try {
			File f = getFile();
			handleOpen(f);
		} catch (Exception err) {
			Debug.trace(err.toString());
		}
	}
	
	/**
	 * A null or missing file is ignored. A folder goes to batch conversion, and a single file is
	 * converted to the same path with .swf. Conversions run on other threads, so their results
	 * arrive later through conversionNotify.
	 */
	public void handleOpen(File f) {
		try {
			if (f != null && f.exists()) {
				String name = f.getName();			
				if (f.isDirectory()) {
					appendStatus("* * * * * *\n* batch processing " + name + "\n* * * * * *");
					_jpg2swf.convertDirectory(f.getPath());
				} else {
					String outFile = _jpg2swf.getSWFFileName(f.getPath());
					appendStatus("* * * * * *\n* processing " + name + "\n* * * * * *");
					_jpg2swf.convert(f.getPath(), outFile);
				}
				_infoTA.setText(_status);		
			}
		} catch (Exception err) {
			Debug.trace(err.toString());
			appendStatus(err.toString());
		}
	}
	
	/**
	 * Rebuilds the whole text on each call; it is meant for the event thread, which is where
	 * conversionNotify sends worker messages.
	 */
	public void appendStatus(String info) {
		_status = _status + info + "\n";
		_infoTA.setText(_status);
	}
	
	public void conversionNotify(final String info) {
		// Workers call this from their own threads; invokeLater moves the append and the text area
		// update onto the Swing event thread.
		SwingUtilities.invokeLater(
		new Runnable() {
			public void run() {
				appendStatus(info);
			} // end run
		});
	}
	
	//-------------------------------------------------------------------
	// Window Listener
	//-------------------------------------------------------------------

	public void windowClosing(WindowEvent e)     {
		// Closing the window ends the whole process, including any conversions still running.
		handleQuit();
	}
	public void windowIconified(WindowEvent e)   {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowClosed(WindowEvent e)      {}
	public void windowOpened(WindowEvent e)      {}
	public void windowActivated(WindowEvent e)   {}
	public void windowDeactivated(WindowEvent e) {}

	public void handleAbout() {
		// Only the displayed text changes; _status is untouched and reappears on the next append.
		_infoTA.setText(Resources.getString("App.About"));
		// Scrolls back to the start of the about text.
		_infoTA.setCaretPosition(0);
	}

	//---------------------------------------------------------------
	// Drag & Drop 
	//---------------------------------------------------------------
	
	public void handleOpenFile(final File file) {
		if (!file.exists()) return;

		// only Jpgs work
		if (!(file.getName().toLowerCase().endsWith("jpg") || file.getName().toLowerCase().endsWith("jpeg"))) {
			return;
		}
		
		// Deferred to the event thread so the drop handler can finish and call dropComplete before
		// conversion starts.
		SwingUtilities.invokeLater(
		new Runnable() {
			public void run() {
				Debug.trace("you dropped " + file.getName());
				handleOpen(file);
			} // end run
		});
	}

	public void handleQuit() {
		// Exits at once with status 0 and stops any worker threads still running.
		System.exit(0);
	}
	
}
