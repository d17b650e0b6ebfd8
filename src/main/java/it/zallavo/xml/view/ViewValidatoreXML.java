/*
 * Swing window that lets the user pick an XML file and an XSD file, checks both paths, passes them
 * to PECDefaultXMLValidator and shows the outcome as coloured text. The constructor first loads
 * the last used directory and XSD path from a properties file in the working directory. It then
 * builds the component tree through lazy getters, and this order matters because the XSD field
 * reads the loaded path once, when it is created. Both browse buttons use selezionaFileType, which
 * writes the chosen path into a read-only text area and updates the last directory. Each
 * validation attempt that gets as far as opening the XML file writes both paths back to the same
 * properties file, so the next start resumes from them.
 */
package it.zallavo.xml.view;

import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import it.zallavo.xml.validator.PECDefaultXMLValidator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class ViewValidatoreXML extends JPanel {

	/**
	 * Relative name, so the file is read and written in the process working directory; the keys
	 * used are LastOpened and LastXSDOpened.
	 */
	private static final String CONFIG_FILE = "config.properties";

	/**
	 * Relative name resolved against the working directory; shown in the XSD field whenever no
	 * remembered XSD exists on disk.
	 */
	private String DEFAULT_VALIDATOR_FILE_NAME = "IndaginiBancarie.xsd";
	/**
	 * Starting folder for the file choosers; replaced after every approved choice and after every
	 * validation attempt that opens the XML file.
	 */
	private File LAST_OPENED_DIRECTORY = new File(".");
	private JTextArea txFileXML = null;
	private JButton pbSfogliaXML = null;
	private JLabel lbFileXML = null;
	private JTextArea tpResult = null;
	private JLabel lbRisultato = null;
	private JLabel lbFileValidatore = null;
	private JTextArea txValidatorFile = null;
	private JButton pbSfogliaXSD = null;
	private JButton pbValida = null;
	private JSplitPane jSplitPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	/**
	 * Holds the loaded configuration and is reused on save, so keys read at startup but not
	 * touched here are written back unchanged.
	 */
	private Properties properties = new Properties();
	private JTextArea lbHowto = null;

	// Memorizza l'ultimo file XSD aperto
	private File LAST_XSD_FILE;
	private BasicTextAreaUI basicTextAreaUI = null;
	private BasicTextAreaUI basicTextAreaUIAlt = null;
	private BasicButtonUI basicButtonUI = null;
	private WindowsButtonUI windowsButtonUI = null;
	private WindowsButtonUI windowsButtonUIAlt = null;
	private WindowsButtonUI windowsButtonUIThird = null;
	private JButton btnEsci = null;
	private BasicTextAreaUI basicTextAreaUIXSD;

	/**
	 * This is the default constructor
	 */
	public ViewValidatoreXML() {
		// initializeParameters must come before initialize, because getTxValidatorFile, first
		// reached from initialize, decides its initial text from LAST_XSD_FILE only once.
		super();
		this.initializeParameters();
		this.initialize();
	}

	/*
	 * Inizializza i parametri della vista leggendoli da un file di configurazione
	 */
	private void initializeParameters() {

		// Kept outside the try so the finally block can close whatever was opened, even when load
		// fails.
		FileInputStream fio = null;
		// Prova a leggere il file di configurazione
		try {
			// When the file is missing, the FileNotFoundException skips both assignments, so
			// LAST_OPENED_DIRECTORY stays "." and LAST_XSD_FILE stays null.
			fio = new FileInputStream(new File(CONFIG_FILE));
			this.properties.load(fio);
			// Keys missing from an existing file fall back to defaults. For example, an empty
			// config gives "." and the default XSD name.
			this.LAST_OPENED_DIRECTORY = // Ultima directory fissata
			new File(this.properties.getProperty("LastOpened", "."));
			this.LAST_XSD_FILE = // Ultima XSD scelta
			new File(this.properties.getProperty("LastXSDOpened", this.DEFAULT_VALIDATOR_FILE_NAME));

		}
		catch (FileNotFoundException e) {
			// no opertation
		}
		catch (IOException e) {
			// no opertation
		}
		finally {
			// fio is null only when the open itself failed, so nothing needs closing in that case.
			if (fio != null) {
				try {
					fio.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * This method initializes jSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPane() {
		// Lazy creation: the first call builds the pane, and later calls return the same instance.
		if (this.jSplitPane == null) {
			this.jSplitPane = new JSplitPane();
			this.jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// Bottom holds the result area and top holds the input form, so the divider separates
			// input from output.
			this.jSplitPane.setBottomComponent(this.getJPanel1());
			this.jSplitPane.setTopComponent(this.getJPanel());
		}
		return this.jSplitPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// Called once from getJSplitPane. It relies on initialize having already created
		// lbFileValidatore and lbFileXML, because adding a null label to the panel would fail.
		if (this.jPanel == null) {

			/* Exit */
			GridBagConstraints gbcExit = new GridBagConstraints();

			/* Etichetta area di testo con come fare howto */
			GridBagConstraints gbcHowto = new GridBagConstraints();
			// Grid plan: row 0 is the help text over five columns, rows 1 and 2 hold a label in
			// column 0, a path field in column 1 and a browse button in column 4, and row 3 holds
			// Valida in column 1 and Esci in column 4; columns 2 and 3 stay empty.
			gbcHowto.gridx = 0;
			gbcHowto.fill = GridBagConstraints.BOTH;
			gbcHowto.insets = new Insets(10, 10, 10, 10);
			gbcHowto.gridwidth = 5;
			gbcHowto.gridy = 0;
			/* Testo howto */
			this.lbHowto = new JTextArea();
			this.lbHowto.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 15));
			this.lbHowto.setText("Valuta unicamente la correttezza formale del documento "
			    + "XML rispetto un validatore XSD fornito dall'utente. ");
			this.lbHowto.setOpaque(false);
			this.lbHowto.setLineWrap(true);
			this.lbHowto.setWrapStyleWord(true);
			this.lbHowto.setForeground(Color.blue);
			this.lbHowto.setEditable(false);
			// Disabled rather than only read-only so it cannot take focus or a selection;
			// setDisabledTextColor keeps it blue instead of the greyed disabled colour.
			this.lbHowto.setEnabled(false);
			this.lbHowto.setDisabledTextColor(Color.blue);
			this.lbHowto.setRows(3);

			/*** TextBox con il file XML da convalidare ***/
			GridBagConstraints gbcFileXML = new GridBagConstraints();
			gbcFileXML.fill = GridBagConstraints.HORIZONTAL;
			gbcFileXML.gridy = 1;
			gbcFileXML.ipady = 5;
			// Only the two path fields get horizontal weight, so they absorb all extra width while
			// the buttons keep their preferred size.
			gbcFileXML.weightx = 1.0;
			gbcFileXML.gridx = 1;

			/*** Button di validazione ***/
			GridBagConstraints gbcValida = new GridBagConstraints();
			gbcValida.fill = GridBagConstraints.BOTH;
			gbcValida.gridy = 3;
			gbcValida.ipady = 5;
			gbcValida.insets = new Insets(10, 0, 10, 0);
			gbcValida.gridx = 1;

			/*** Button sfoglia XSD ***/
			GridBagConstraints gbcSfogliaXSD = new GridBagConstraints();
			gbcSfogliaXSD.gridx = 4;
			gbcSfogliaXSD.insets = new Insets(0, 5, 0, 5);
			gbcSfogliaXSD.gridy = 2;

			/*** Button sfoglia XML ***/
			GridBagConstraints gbcSfogliaXML = new GridBagConstraints();
			gbcSfogliaXML.gridx = 4;
			gbcSfogliaXML.insets = new Insets(0, 5, 0, 5);
			gbcSfogliaXML.gridy = 1;

			/* Label per il file XML da validare */
			GridBagConstraints gbcLabelFileXML = new GridBagConstraints();
			gbcLabelFileXML.anchor = GridBagConstraints.WEST;
			gbcLabelFileXML.gridy = 1;
			gbcLabelFileXML.insets = new Insets(0, 5, 0, 5);
			gbcLabelFileXML.gridx = 0;

			/* Label per il file XSD da usare per la validazione */
			GridBagConstraints gbcLabelFileValidatore = new GridBagConstraints();
			gbcLabelFileValidatore.anchor = GridBagConstraints.WEST;
			gbcLabelFileValidatore.gridy = 2;
			gbcLabelFileValidatore.insets = new Insets(0, 5, 0, 5);
			gbcLabelFileValidatore.gridx = 0;

			/* TextBox con il file XSD validatore */
			GridBagConstraints gbcTxValidatorFile = new GridBagConstraints();
			gbcTxValidatorFile.fill = GridBagConstraints.HORIZONTAL;
			gbcTxValidatorFile.gridy = 2;
			gbcTxValidatorFile.ipady = 5;
			gbcTxValidatorFile.weightx = 1.0;
			gbcTxValidatorFile.gridx = 1;
			this.jPanel = new JPanel();
			this.jPanel.setLayout(new GridBagLayout());
			gbcFileXML.insets = new Insets(5, 0, 5, 0);
			gbcTxValidatorFile.insets = new Insets(5, 0, 5, 0);
			gbcExit.gridx = 4;
			gbcExit.gridy = 3;
			gbcExit.fill = GridBagConstraints.BOTH;
			gbcExit.insets = new Insets(10, 5, 10, 5);

			// Minimum and preferred are both fixed, so the split pane keeps the form at 300 pixels
			// high unless the divider is dragged.
			this.jPanel.setMinimumSize(new Dimension(796, 300));
			this.jPanel.setPreferredSize(new Dimension(796, 300));

			/* Aggiunta dei componenti */
			this.jPanel.add(this.getTxValidatorFile(), gbcTxValidatorFile);
			this.jPanel.add(this.lbFileValidatore, gbcLabelFileValidatore);

			this.jPanel.add(this.lbFileXML, gbcLabelFileXML);
			this.jPanel.add(this.getPbSfogliaXML(), gbcSfogliaXML);
			this.jPanel.add(this.getPbSfogliaXSD(), gbcSfogliaXSD);
			this.jPanel.add(this.getPbValida(), gbcValida);
			this.jPanel.add(this.getTxFileXML(), gbcFileXML);
			this.jPanel.add(this.lbHowto, gbcHowto);

			/* Exit button */
			this.jPanel.add(this.getBtnEsci(), gbcExit);
		}
		return this.jPanel;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		// Called once from getJSplitPane, after initialize has created lbRisultato.
		if (this.jPanel1 == null) {
			// area del risultato della validazione
			GridBagConstraints gbcResult = new GridBagConstraints();
			gbcResult.fill = java.awt.GridBagConstraints.BOTH;
			// Both weights are 1.0 and fill is BOTH, so the result area takes all space left below
			// the label when the window grows.
			gbcResult.weighty = 1.0;
			gbcResult.gridx = 2;
			gbcResult.gridy = 1;
			gbcResult.ipadx = 0;
			gbcResult.ipady = 0;
			gbcResult.insets = new java.awt.Insets(10, 5, 10, 5);
			gbcResult.weightx = 1.0;

			// label del risultato della validazione
			GridBagConstraints gbcRisultato = new GridBagConstraints();
			gbcRisultato.anchor = java.awt.GridBagConstraints.WEST;
			gbcRisultato.gridx = 0;
			gbcRisultato.gridy = 0;
			gbcRisultato.ipady = 10;
			gbcRisultato.insets = new java.awt.Insets(10, 5, 10, 5);
			gbcRisultato.ipadx = 3;
			// Spans three columns so that the label sits above the result area placed in column 2.
			gbcRisultato.gridwidth = 3;

			this.jPanel1 = new JPanel();
			this.jPanel1.setLayout(new GridBagLayout());
			this.jPanel1.add(this.lbRisultato, gbcRisultato);
			this.jPanel1.add(this.getTpResult(), gbcResult);
		}
		return this.jPanel1;
	}

	/**
	 * Lazy delegate for the XML path field. The XSD field takes its own instance from
	 * getBasicTextAreaUIXSD, so the two fields never share a delegate.
	 */
	private BasicTextAreaUI getBasicTextAreaUI() {
		if (this.basicTextAreaUI == null) {
			this.basicTextAreaUI = new BasicTextAreaUI();
		}
		return this.basicTextAreaUI;
	}

	private BasicTextAreaUI getBasicTextAreaUIXSD() {
		if (this.basicTextAreaUIXSD == null) {
			this.basicTextAreaUIXSD = new BasicTextAreaUI();
		}
		return this.basicTextAreaUIXSD;
	}

	private BasicTextAreaUI getBasicTextAreaUIAlt() {
		if (this.basicTextAreaUIAlt == null) {
			this.basicTextAreaUIAlt = new BasicTextAreaUI();
		}
		return this.basicTextAreaUIAlt;
	}

	private BasicButtonUI getBasicButtonUI() {
		if (this.basicButtonUI == null) {
			this.basicButtonUI = new BasicButtonUI();
		}
		return this.basicButtonUI;
	}

	private WindowsButtonUI getWindowsButtonUI() {
		if (this.windowsButtonUI == null) {
			this.windowsButtonUI = new WindowsButtonUI();
		}
		return this.windowsButtonUI;
	}

	private WindowsButtonUI getWindowsButtonUIAlt() {
		if (this.windowsButtonUIAlt == null) {
			this.windowsButtonUIAlt = new WindowsButtonUI();
		}
		return this.windowsButtonUIAlt;
	}

	/**
	 * Unlike the cached getters, this returns a fresh delegate on every call, so each button that
	 * uses it gets its own WindowsButtonUI.
	 */
	private WindowsButtonUI getButtonUI() {
		return new WindowsButtonUI();
	}

	/**
	 * This method initializes btnEsci
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnEsci() {
		if (this.btnEsci == null) {
			this.btnEsci = new JButton();
			this.btnEsci.setPreferredSize(new Dimension(100, 40));
			this.btnEsci.setFont(new Font("Arial", Font.BOLD, 14));
			this.btnEsci.addActionListener(new java.awt.event.ActionListener() {
				/* Esci dall'applicazione */
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Passes the panel as the dialog parent, so the confirmation is centred over
					// this view.
					esci(ViewValidatoreXML.this);
				}
			});
			this.btnEsci.setToolTipText("Esci dall' applicazione");
			this.btnEsci.setUI(this.getButtonUI());
			this.btnEsci.setText("Esci");
		}
		return this.btnEsci;
	}

	/**
	 * Chiede conferma e chiude l'applicazione
	 * 
	 * @param c
	 */
	protected static void esci(Component c) {
		// Only an explicit Yes ends the process. No, or closing the dialog, returns without effect
		// and leaves the window open.
		if (JOptionPane.showConfirmDialog(c, "Sei certo di voler chiudere l'applicazione?", "Esci",
		    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
	}

	public static void main(String[] args) {
		/* Crea il frame del validatore XML */
		final JFrame frame = new JFrame("Validatore XML per Indagini Finanziarie - 1.0");
		// Together with the windowClosing handler, this makes the title-bar close go through the
		// same confirmation as the Esci button instead of hiding the frame.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowListener() {

			/*
			 * (non-Javadoc)
			 * @see java.awt.event.WindowListener#windowActivated(java.awt.event .WindowEvent)
			 */
			public void windowActivated(WindowEvent e) {
				// no operation

			}

			/*
			 * (non-Javadoc)
			 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
			 */
			public void windowClosed(WindowEvent e) {
				// no operation
			}

			/*
			 * (non-Javadoc)
			 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
			 */
			public void windowClosing(WindowEvent e) {
				esci(frame);
			}

			/*
			 * (non-Javadoc)
			 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event .WindowEvent)
			 */
			public void windowDeactivated(WindowEvent e) {
				// no operation
			}

			/*
			 * (non-Javadoc)
			 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event .WindowEvent)
			 */
			public void windowDeiconified(WindowEvent e) {
				// no operation
			}

			/*
			 * (non-Javadoc)
			 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
			 */
			public void windowIconified(WindowEvent e) {
				// no operation
			}

			/*
			 * (non-Javadoc)
			 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
			 */
			public void windowOpened(WindowEvent e) {
				// no operation
			}
		});
		frame.getContentPane().setLayout(new BorderLayout());

		// The constructor has already called setSize(798, 500) on the panel; that size is copied
		// to the frame on the next line.
		ViewValidatoreXML mainPanel = new ViewValidatoreXML();
		/* Aggiunge la vista creata al frame */
		frame.setContentPane(mainPanel);
		// The frame size includes borders and title bar, so the content area ends up somewhat
		// smaller than the panel's 798x500.
		frame.setSize(mainPanel.getSize());
		// Dimensioni dello screen
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Titolo
		frame.setTitle("Validatore XML per Indagini Finanziarie. 1.0");

		// Centres the frame. For example, a 1920x1080 screen and a 798x500 frame give (561, 290).
		frame.setLocation((screen.width - frame.getWidth()) / 2, (screen.height - frame.getHeight()) / 2);
		/* Attiva il frame */
		frame.setVisible(true);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		/* Split pane vertical */
		GridBagConstraints gbcSplitPane = new GridBagConstraints();
		// The split pane is the only child of this panel, so with weights 1.0 and fill BOTH it
		// always takes the whole panel.
		gbcSplitPane.fill = GridBagConstraints.BOTH;
		gbcSplitPane.gridy = 3;
		gbcSplitPane.weightx = 1.0;
		gbcSplitPane.weighty = 1.0;
		gbcSplitPane.gridx = 1;
		/* Label per il file XSD da usare per la validazione */
		this.lbFileValidatore = new JLabel();
		this.lbFileValidatore.setText("File Validatore (.XSD)");
		// setLabelFor triggers creation of the XSD field here, which is why the loaded
		// configuration must already be in place.
		this.lbFileValidatore.setLabelFor(this.getTxValidatorFile());
		this.lbFileValidatore.setFont(new Font("Arial", Font.BOLD, 14));
		this.lbRisultato = new JLabel();
		this.lbRisultato.setText("Risultato della validazione");
		this.lbRisultato.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 14));
		this.lbFileXML = new JLabel();
		this.lbFileXML.setText("File XML da validare (.XML)");
		this.lbFileXML.setLabelFor(this.getTxFileXML());
		this.lbFileXML.setFont(new Font("Arial", Font.BOLD, 14));
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(798, 500));
		this.setMinimumSize(new Dimension(436, 500));
		// Must come after the three labels are created, because getJSplitPane builds both inner
		// panels, and they add these labels.
		this.add(this.getJSplitPane(), gbcSplitPane);

	}

	/**
	 * This method initializes txFileXML - area di testo per il file XML
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getTxFileXML() {
		// The field is not editable, so its text changes only through selezionaFileType;
		// validateXML reads it again at every run.
		if (this.txFileXML == null) {
			this.txFileXML = new JTextArea();
			this.txFileXML.setPreferredSize(new Dimension(200, 40));
			this.txFileXML.setFont(new Font("Arial", Font.PLAIN, 14));
			this.txFileXML.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			this.txFileXML.setName("txFileXML");
			this.txFileXML.setRows(2);
			this.txFileXML.setLineWrap(true);
			this.txFileXML.setWrapStyleWord(true);
			this.txFileXML.setEditable(false);
			// Takes the delegate cached by getBasicTextAreaUI, distinct from the one used by the
			// XSD field.
			this.txFileXML.setUI(this.getBasicTextAreaUI());
		}
		return this.txFileXML;
	}

	/**
	 * This method initializes pbSfogliaXML - Button per sfoglia i file XML
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getPbSfogliaXML() {
		if (this.pbSfogliaXML == null) {
			this.pbSfogliaXML = new JButton();
			this.pbSfogliaXML.setText("Sfoglia ...");
			this.pbSfogliaXML.setUI(this.getButtonUI());
			this.pbSfogliaXML.setPreferredSize(new Dimension(100, 30));
			this.pbSfogliaXML.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens in LAST_OPENED_DIRECTORY as it is at click time, which may already
					// have been changed by an earlier XSD choice or validation.
					ViewValidatoreXML.this.selezionaFileType(".xml", ViewValidatoreXML.this.txFileXML,
					    ViewValidatoreXML.this.LAST_OPENED_DIRECTORY);

				}
			});
		}
		return this.pbSfogliaXML;
	}

	/**
	 * Seleziona un file con l'estensione indicata e ne scrive il path nell'area di testo
	 * 
	 * @param extension
	 * @param target
	 * @param curdir
	 */
	protected void selezionaFileType(String extension, JTextArea target, File curdir) {
		// A new chooser is built on each call, so no selection or filter state carries over
		// between dialogs.
		JFileChooser chooser = new JFileChooser();
		FileFilter filter = new ExtensionFileFilter(extension);
		chooser.setFileFilter(filter);
		chooser.setApproveButtonText("OK");
		// With a null directory, JFileChooser falls back to the user's default directory.
		chooser.setCurrentDirectory(curdir);
		int returnVal = chooser.showOpenDialog(this);
		// Cancel or a closed dialog leaves both the target field and LAST_OPENED_DIRECTORY
		// unchanged.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			target.setText(chooser.getSelectedFile().getPath());
			// Updated for both XML and XSD choices; LAST_XSD_FILE itself changes only when
			// validateXML runs.
			this.LAST_OPENED_DIRECTORY = chooser.getCurrentDirectory();
		}
	}

	/*
	 * Filtro dei file per estensione
	 */
	final class ExtensionFileFilter extends FileFilter {
		/**
		 * Matched as a plain suffix including the dot, as passed by the callers: ".xml" or ".xsd".
		 */
		private final String extension;

		/**
		 * @param extension
		 */
		ExtensionFileFilter(String extension) {
			super();
			this.extension = extension;
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription() {
			// Text shown in the chooser's file-type list, for example "File .xml".
			return new StringBuffer("File ").append(this.extension).toString();
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File f) {
			// Se e' directory oppure e' un file con l'estensione conforme
			return f.isDirectory() || f.getPath().endsWith(this.extension);
		}
	}

	/**
	 * This method initializes tpResult - area dei risultati
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getTpResult() {
		// Created with the default foreground on a black background. showNormalResult and
		// showErrorResult set green or red before writing any text.
		if (this.tpResult == null) {
			this.tpResult = new JTextArea();
			this.tpResult.setEditable(false);
			this.tpResult.setToolTipText("Area di visualizzazione dei risultati della validazione");
			this.tpResult.setFont(new Font("Courier", Font.PLAIN, 14));
			this.tpResult.setBackground(Color.black);
			this.tpResult.setLineWrap(true);
			this.tpResult.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			this.tpResult.setMargin(new Insets(3, 3, 3, 3));
			this.tpResult.setWrapStyleWord(true);
		}
		return this.tpResult;
	}

	/**
	 * This method initializes TxtValidatorFile - area di testo per il path al file XSD
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getTxValidatorFile() {
		// Created lazily on first call. Its initial text is decided only here, from the
		// LAST_XSD_FILE value loaded by initializeParameters.
		if (this.txValidatorFile == null) {
			this.txValidatorFile = new JTextArea();
			this.txValidatorFile.setPreferredSize(new Dimension(200, 30));
			this.txValidatorFile.setFont(new Font("Arial", Font.PLAIN, 14));
			this.txValidatorFile.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			this.txValidatorFile.setRows(2);
			this.txValidatorFile.setLineWrap(true);
			this.txValidatorFile.setWrapStyleWord(true);
			this.txValidatorFile.setEditable(false);
			this.txValidatorFile.setUI(this.getBasicTextAreaUIXSD());
			this.txValidatorFile.setName("txValidatorFile");
			/*
			 * Controlla se e' stato selezionato un file precedente se si usa quel file per automatizzare il flusso
			 */
			if (this.LAST_XSD_FILE != null && this.LAST_XSD_FILE.exists()) {
				this.txValidatorFile.setText(this.LAST_XSD_FILE.getPath());
			}
			else {
				// Usa il file validatore predefinito
				this.txValidatorFile.setText(this.DEFAULT_VALIDATOR_FILE_NAME);
			}
		}
		return this.txValidatorFile;
	}

	/**
	 * This method initializes pbSfogliaXSD - button per selezionare un XSD
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getPbSfogliaXSD() {
		// Built once and reused; its listener reads LAST_XSD_FILE at click time, not at build
		// time.
		if (this.pbSfogliaXSD == null) {
			this.pbSfogliaXSD = new JButton();
			this.pbSfogliaXSD.setText("Sfoglia ...");
			this.pbSfogliaXSD.setPreferredSize(new Dimension(100, 30));
			this.pbSfogliaXSD.setUI(this.getButtonUI());
			this.pbSfogliaXSD.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Starts in the folder of the remembered XSD when that file exists, otherwise
					// in LAST_OPENED_DIRECTORY. A bare default name has a null parent, which makes
					// the chooser open in the user's default directory.
					ViewValidatoreXML.this.selezionaFileType(".xsd", ViewValidatoreXML.this.txValidatorFile,
					    ViewValidatoreXML.this.LAST_XSD_FILE != null && ViewValidatoreXML.this.LAST_XSD_FILE.exists() ? ViewValidatoreXML.this.LAST_XSD_FILE
					        .getParentFile()
					        : ViewValidatoreXML.this.LAST_OPENED_DIRECTORY);
				}
			});
		}
		return this.pbSfogliaXSD;
	}

	/**
	 * This method initializes pbValida
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getPbValida() {
		// Built once. Each click runs the full check, validate and save sequence in validateXML on
		// the event thread.
		if (this.pbValida == null) {
			this.pbValida = new JButton();
			this.pbValida.setPreferredSize(new Dimension(200, 40));
			this.pbValida.setFont(new Font("Arial", Font.BOLD, 14));
			this.pbValida.setText("Valida il file XML");
			this.pbValida.setUI(this.getButtonUI());
			this.pbValida.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Precedura di validazione del file XML
					ViewValidatoreXML.this.validateXML();
				}
			});
		}
		return this.pbValida;
	}

	/**
	 * Esegue la procedura di validazione
	 */
	protected void validateXML() {

		// Controllo formale sui dati di accesso al file XML da validare
		String xml = this.getTxFileXML().getText();
		File fxml;
		// Rejects null, empty or all-blank text. For example, "   " leads to the "Specificare"
		// message and an early return before anything is written.
		if (xml != null && !"".equals(xml.trim())) // Anche vuoti
		{
			fxml = new File(xml);
			// Both checks must pass; a path that exists but cannot be read also gets the error
			// dialog and stops here.
			if (fxml.exists() && fxml.canRead()) {
				xml = null;
			}
			else {
				JOptionPane.showMessageDialog(this, "Il file XML spacificato non esiste. o non e' leggibile",
				    "XML Validator", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else {
			JOptionPane.showMessageDialog(this, "Specificare un file XML da validare.", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
			return;
		}

		/* Controllo formale sui dati di accesso al file XSD spacificato */
		String xsd = this.getTxValidatorFile().getText();
		// Same rules as for the XML path. Any early return here also skips the config save, which
		// happens only once the XML stream is open.
		if (xsd != null && !"".equals(xsd.trim())) // Anche vuoti
		{
			File fxsd = new File(xsd);
			if (fxsd.exists() && fxsd.canRead()) {
				xsd = null;
			}
			else {
				JOptionPane.showMessageDialog(this, "Il file XSD spacificato non esiste o non e' leggibile",
				    "XML Validator", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else {
			JOptionPane.showMessageDialog(this, "Specificare un file XSD validatore.", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Validazione
		PECDefaultXMLValidator validator = new PECDefaultXMLValidator();

		// Lettura del file XML
		FileInputStream fio;
		// Can still fail after the exists check, for example if the file disappears in between.
		// The method then returns before the finally block that saves the configuration.
		try {
			fio = new FileInputStream(fxml);
		}
		catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(this, "Impossibile aprire il file XML spacificato", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Passes the XSD field's path text exactly as shown, so a relative default name is
		// resolved by the validator, not here.
		validator.setValidatingFileName(this.getTxValidatorFile().getText()); // imposta il file XSD validatore
		try {
			// A normal return is the only path to the green OK message; each caught exception
			// writes a red message and opens a dialog instead.
			validator.validate(fio);
			this.showNormalResult(); // Mostra output grafico
		}
		catch (SAXNotRecognizedException e) {
			this.showErrorResult("Identificativo sconosciuto.", e.getMessage());
			JOptionPane.showMessageDialog(this, "File non valido", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
		}
		catch (SAXNotSupportedException e) {
			this.showErrorResult("Opzione non supportata.", e.getMessage());
			JOptionPane.showMessageDialog(this, "File non valido", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e) {
			this.showErrorResult("Errore di accesso al file.", e.getMessage());
			JOptionPane.showMessageDialog(this, "File non valido", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
		}
		catch (ParserConfigurationException e) {
			this.showErrorResult("Errore configurazione del sistema.", e.getMessage());
			JOptionPane.showMessageDialog(this, "File non valido", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
		}
		catch (SAXException e) {
			this.showErrorResult("Errore di validazione del file XML.", e.getMessage());
			JOptionPane.showMessageDialog(this, "File non valido", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
		}
		catch (TransformerException e) {
			this.showErrorResult("File XML in formato non valido.", e.getMessage());
			JOptionPane.showMessageDialog(this, "File non valido", "XML Validator",
			    JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// fio is always assigned here, because a failed open has already returned; the stream
			// is closed whatever the validation outcome.
			try {
				fio.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// Aggiorna le directory delle ultime le travcciature
			this.LAST_XSD_FILE = new File(this.getTxValidatorFile().getText());
			this.LAST_OPENED_DIRECTORY = new File(this.getTxFileXML().getText()).getParentFile();
			this.properties.setProperty("LastOpened", this.LAST_OPENED_DIRECTORY.getPath());
			this.properties.setProperty("LastXSDOpened", this.LAST_XSD_FILE.getPath());
			FileOutputStream fo = null;
			try {
				fo = new FileOutputStream(CONFIG_FILE);
				// Rewrites the whole file with the current properties and a timestamped header
				// comment; any failure to write is ignored, so saving never blocks a result.
				this.properties.store(fo, new StringBuffer("Aggiornato il:").append(new Date()).toString());
			}
			catch (FileNotFoundException e) {
				// no opertation
			}
			catch (IOException e) {
				// no opertation
			}
			finally {
				if (fo != null) {
					try {
						fo.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Visualizza un errore nell'area dei risultati
	 * 
	 * @param title
	 * @param message
	 */
	private void showErrorResult(String title, String message) {
		// Imposta il colore
		this.getTpResult().setForeground(Color.red);
		// Mostra un messaggio di errore nell'area dei risultati
		this.getTpResult().setText(
		    new StringBuffer("ERRORE - ").append(title).append("\n\n").append("Messaggio dettagliato:\n").append(
		        message).toString());
	}

	/**
	 * Visualizza un risultato OK nell'area dei risultati
	 */
	private void showNormalResult() {
		// Imposta il colore
		this.getTpResult().setForeground(Color.green);
		// Reads both fields at call time, so the message names exactly the paths that were checked
		// on this run.
		this.getTpResult().setText(
		    new StringBuffer("OK - Il file ").append(this.getTxFileXML().getText()).append(" e' conforme al file ")
		        .append("validatore ").append(this.getTxValidatorFile().getText()).toString());

	}

}
