package velvaza;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class DirectoryTable extends JTable {

	/*
	 * Eine Tabelle, die alle Dateien anhand ihrer Eigenschaften dargestellt
	 * 
	 * @param directory Das Dateisystem in dem sich die Tabelle befindet
	 */

	static Preferences prefs = Preferences.userNodeForPackage(DirectoryTable.class);
	static final String PREF_NAME_column = "column";
	static final String PREF_NAME_order = "order";

	// Das Container-Fenster, wo die Tabelle drinnen liegt
	private JScrollPane tableScrollPane;

	// Das Modell der Tabelle
	DefaultTableModel tableModel;

	// Der Sorter der Tabelle
	TableRowSorter fSorter;

	// Die SortierungsMethode
	SortOrder currentOrder = SortOrder.ASCENDING;

	// Als letzes sortierte Spalte
	public int oldSelectedHeaderColumn = 0;

	// Das FForm, in dem die Tabelle drinnen Liegt
	Directory directory;

	// Verweis auf diese Tabelle selbst
	DirectoryTable directoryTable;

	// Die Zeit des letzten doppelklickes
	long doubleClicktime = System.currentTimeMillis();

	// Die Anzahl der doppelklicks in einer bestimmten Zeit
	int doubleClickCount = 0;

	// Ob ein Doppelklick erkannt wurde
	boolean doubleClick = false;

	// Die Zeitpanne in ms einge beobachtet wird, ob ein Doppelklick statt
	// gefunden hat
	int doubleClickGrenze = 400;

	// Die zuletzt angeklickte Zeile
	int oldRow = -1;

	boolean theWholeRow = false;

	// Ueberprueft, ob eine Zeile ausgewählt ist
	@Override
	public void changeSelection(int rowIndex, int columnIndex, final boolean toggle, final boolean extend) {
		boolean selected = false;
		int[] rows = getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			if (rowIndex == rows[i]) {
				selected = true;
			}
		}
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}

	/*
	 * @param directory Das Dateisystem in dem sich die Tabelle befindet
	 */
	public DirectoryTable(Directory directory) {
		this.directory = directory;
		directoryTable = this;

		// Ein Table-Model erzeugen, wobei durch Methodenüberschreibung
		// das editieren der Zellen deaktiviert wird
		tableModel = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		// Das Model zuweisen
		setModel(tableModel);

		// keine Automatische Sortierung
		setAutoCreateRowSorter(false);

		// Fokuseigenschaften setzen
		addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent e) {

			}

			@Override
			public void focusLost(final FocusEvent e) {

			}
		});

		// Weisse Flaeche unten anzeigen
		setFillsViewportHeight(true);

		// Sorter anlegen
		fSorter = new TableRowSorter<TableModel>(getModel());

		// Keine Linien an gersteckten Vertikal und Horizontal
		setShowGrid(false);
		setShowVerticalLines(false);
		setIntercellSpacing(new Dimension(0, 0));

		// Den sorter zuweisen
		setRowSorter(fSorter);

		// Den Standart Zeilen Abstand setzen
		setRowMargin(1);

		// Enter wählt die nächste Zelle aus
		getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "selectNextColumnCell");

		// Die Hoehe der Zeilen setzen
		setRowHeight(directory.directoryTableRowHeight);

		// Eigenschaften der Header Zeile setzen
		setBorder(new MatteBorder(2, 0, 0, 0, Color.WHITE));

		// Column reordering is off, so the model column indices used for sorting and widths always
		// match the on-screen columns.
		getTableHeader().setBorder(new MatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(true);
		getTableHeader().setBackground(new Color(0xF0F0F0));
		getTableHeader().setForeground(Color.BLACK);
		getTableHeader().setPreferredSize(new Dimension(getWidth(), directory.directoryTableHeaderRowHeight));

		TableCellRenderer baseRenderer = getTableHeader().getDefaultRenderer();
		getTableHeader().setDefaultRenderer(new TableHeaderRenderer(baseRenderer));
		getTableHeader().setFont(directory.directoryTableHeaderFont);

		// The header is disabled for its default handling; sorting is driven only by the mouse
		// listener added below.
		getTableHeader().setEnabled(false);

		// MouseListener, der das Click-Verhalten der Tabellen-Kopfspalte
		// ermittelt
		getTableHeader().addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(final MouseEvent e) {

			}

			@Override
			public void mouseClicked(final MouseEvent e) {

			}

			@Override
			public void mousePressed(final MouseEvent e) {

				// Only button 1, the primary button, sorts; any other button is ignored.
				if (e.getButton() != MouseEvent.BUTTON1) {
					return;
				}
				int column = getTableHeader().columnAtPoint(e.getPoint());

				// Nach der angeklickten Spalte sortieren
				columnEvent(column);
			}

			@Override
			public void mouseEntered(final MouseEvent e) {

			}

			@Override
			public void mouseExited(final MouseEvent e) {

			}
		});

		// Schriftart setzen
		setFont(directory.directoryTableFont);

		// FocusListener, Aktiviert das Directory
		addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent e) {

				// Das Dateisystem aktivieren
				directory.activateDirectory();
			}

			@Override
			public void focusLost(final FocusEvent e) {

			}
		});

		// Maus-Bewegungs-Listener
		addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseDragged(final MouseEvent e) {

			}

			@Override
			public void mouseMoved(final MouseEvent e) {

			}
		});

		// Maus-Eingaben beim Table abfangen.
		addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(final MouseEvent event) {

			}

			@Override
			public void mouseEntered(final MouseEvent arg0) {

			}

			@Override
			public void mouseExited(final MouseEvent arg0) {

			}

			@Override
			public void mousePressed(final MouseEvent event) {

			}

			@Override
			public void mouseReleased(final MouseEvent event) {

				if (event.getButton() != MouseEvent.BUTTON1) {
					return;
				}
				int row = rowAtPoint(event.getPoint());
				int column = columnAtPoint(event.getPoint());

				boolean clickNameHasChanged = false;

				// Klicks ausserhalb gefuellter Zeilen ignorieren
				if ((row == -1) || (column == -1) || (getValueAt(row, 1) == null)) {
					clickNameHasChanged = true;
					return;
				}

				if (clickNameHasChanged) {
					doubleClick = false;
					doubleClickCount = 1;
					doubleClicktime = System.currentTimeMillis();

					// Die Zeile Selektieren
					if (!event.isShiftDown() && !event.isMetaDown() && !event.isAltDown()) {
						directory.directoryTable.setRowSelectionInterval(row, row);
					}
				}
				// Doppelklick Ermittlung
				else if (((System.currentTimeMillis() - doubleClicktime) < doubleClickGrenze) && (oldRow == row)) {
					doubleClickCount++;
					if (doubleClickCount >= 2) {
						doubleClick = true;
					}
					doubleClicktime = System.currentTimeMillis();
				} else {
					doubleClick = false;
					doubleClickCount = 1;
					doubleClicktime = System.currentTimeMillis();
					oldRow = row;
				}
				// Klick bzw. Doppelklick an das Dateisystem weitermelden
				if (doubleClick) {
					// The count and the flag are reset so that a third quick click starts counting
					// again at zero rather than firing a second double click straight away.
					doubleClickCount = 0;
					doubleClick = false;
					if ((row != -1) && (column != -1)) {
						directory.doubleClickedDirectoryColumn((String) getValueAt(row, 1));
					}
				} else if ((row != -1) || (column != -1)) {
					directory.clickedDirectoryColumn((String) getValueAt(row, 1));
				}

			}
		});

		// Den Mausrad-Listener
		addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {

				// Each wheel notch scrolls 5 units: a rotation of 3 sets the increment to 15. The
				// event is then handed to the scroll pane, because the table would otherwise
				// handle it itself.
				tableScrollPane.getVerticalScrollBar().setUnitIncrement(5 * Math.abs(e.getWheelRotation()));

				// Das Event an das Scroll-Fenster weiterreichen
				tableScrollPane.dispatchEvent(e);
			}

		});

		// Leerer Keylistener
		addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(final KeyEvent e) {
			}

			@Override
			public void keyPressed(final KeyEvent event) {

			}

			@Override
			public void keyReleased(final KeyEvent event) {

			}
		});

		// Scroll-Fenster mit Rahmen anlegen
		tableScrollPane = new JScrollPane(DirectoryTable.this);
		tableScrollPane.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

		Action doSelectAllAction = new AbstractAction() {

			public void actionPerformed(final ActionEvent evt) {

				try {

					int endRow = directoryTable.getRowCount() - 1;
					// The select-all range stops at the first padding row. Example: 7 real rows
					// followed by blanks selects rows 0 to 6. With no real rows, endRow is -1;
					// setRowSelectionInterval then throws, and the catch beeps.
					for (int i = 0; i < directoryTable.getRowCount(); i++) {
						if (directoryTable.getValueAt(i, 1) == null) {
							endRow = i - 1;
							break;
						}
					}

					directory.directoryTable.setRowSelectionInterval(0, endRow);
				} catch (Exception e) {
					e.printStackTrace();
					Toolkit.getDefaultToolkit().beep();
				}
			}
		};

		Action doRefresh = new AbstractAction() {

			public void actionPerformed(final ActionEvent evt) {

				try {

					String p = directory.directoryPath;
					directory.directoryPath = directory.directoryPath;
					directory.directoryPath = p;

					directory.reloadDir();
					directory.reloadDir();
				} catch (Exception e) {
					e.printStackTrace();
					Toolkit.getDefaultToolkit().beep();
				}
			}
		};
	}

	/* returns the saved order by prefs */
	public SortOrder getSavedOrder() {
		// Anything other than the exact text "ASCENDING", including a missing key (which yields
		// the default ""), is read as DESCENDING.
		if (prefs.get(PREF_NAME_order, "").compareTo(SortOrder.ASCENDING.toString()) == 0) {
			return SortOrder.ASCENDING;
		} else {
			return SortOrder.DESCENDING;
		}
	}

	/* returns the saved column by prefs */
	public int getSavedCloumn() {
		// The column defaults to 1 (name) when no preference has been stored.
		return prefs.getInt(PREF_NAME_column, 1);
	}

	/**
	 * Verarbeitet Click-Aktionen, die die Spaltenleiste betreffen
	 * 
	 * @param column Die Spalte, die angeklickt wurde
	 */
	public void columnEvent(final int column) {
		// Preperation the variables
		RowSorter sorter = getRowSorter();
		List sortKeys = new ArrayList();

		// Das Dateisystem aktivieren
		directory.activateDirectory();

		// Get the new order
		if (oldSelectedHeaderColumn != column) {
			currentOrder = SortOrder.DESCENDING;
		}

		doSortingTable(column, sorter, sortKeys, true);

		// This must run after doSortingTable: the check above compares against the column clicked
		// last time, not the one being clicked now.
		oldSelectedHeaderColumn = column;

		// Save order

		if (currentOrder == SortOrder.ASCENDING) {
			// The saved text matches SortOrder.ASCENDING.toString(), which is the string
			// getSavedOrder compares against.
			prefs.put(PREF_NAME_order, "ASCENDING");
		} else {
			prefs.put(PREF_NAME_order, "DESCENDING");
		}

		prefs.putInt(PREF_NAME_column, column);
	}

	/**
	 * Liefert das Scroll-Fenster fuer die Tabelle
	 * 
	 * @return Das entsprechende Scroll-Fenster
	 */
	public JScrollPane getScrollPane() {

		return tableScrollPane;
	}

	/**
	 * Markiert die Zeile mit dem angegebenen Dateinamen in der Tabelle
	 * 
	 * @param fileName Der gesuchte Dateiname
	 */
	public void selectRow(final String fileName) {
		try {
			// Row indices here are view indices, so the match is found in sorted order. Only the
			// first row whose name equals fileName exactly is selected.
			for (int i = 0; i < directoryTable.getRowCount(); i++) {
				String name = (String) directoryTable.getValueAt(i, 1);
				if (name != null) {
					if (name.compareTo(fileName) == 0) {
						// super.changeSelection skips this class's override and selects the cell
						// (row i, column 1) directly.
						super.changeSelection(i, 1, false, false);
						directory.clickedDirectoryColumn((String) getValueAt(i, 1));
						return;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Füllt die Tabelle mit leeren Zeilen auf, abhängig von der Fensterhöhe.
	 * Entfernt dabei auch alle Zeilen, die null sind.
	 */
	public synchronized void fillTableWithEmptyRows() {
		try {
			// Leere Zeilen entfernen, von hinten, damit keine uebersprungen wird
			for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
				// A null in column 1 (the name) marks a padding row. Real rows always carry a
				// name.
				if (tableModel.getValueAt(i, 1) == null) {
					tableModel.removeRow(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Add the corresponding rows
		int rows = tableModel.getRowCount();
		int rowHeight = getRowHeight();
		// Example: a 20-pixel header with 10 rows of 18 pixels gives 200. Blank 5-cell rows are
		// added 18 pixels at a time until the total reaches the viewport height.
		int tableHeight = getTableHeader().getHeight() + (rows * rowHeight);

		// Solange bis das Fensetr vollgefuellt ist mit teilen
		while (tableHeight < tableScrollPane.getViewport().getHeight()) {
			tableModel.addRow(new Object[5]);

			// Die neue Höhe Anmerken
			tableHeight += rowHeight;
		}
	}

	/**
	 * Sortiert die Tabelle nach einer bestimmten Spalte
	 * 
	 * @param column Die Spalte die sortiert werden soll
	 * @param nextSortOrder Bestimmt, ob die Sortierrichtung umgeschaltet
	 *            werden soll
	 */
	public void sortColumn(final int column, final boolean nextSortOrder) {

		// Sortierung feststellen
		RowSorter sorter = getRowSorter();

		// Liste zum Sortieren
		List sortKeys = new ArrayList();

		// Get the new order
		if (oldSelectedHeaderColumn != column) {
			currentOrder = SortOrder.DESCENDING;
		}

		doSortingTable(column, sorter, sortKeys, nextSortOrder);
	}

	/**
	 * Only columns 1, 2 and 3 are sortable. Any other column index adds no sort key and leaves the
	 * sort unchanged. The comparator, the sort key and the null placeholder all change together
	 * for each direction.
	 */
	public void doSortingTable(final int column, final RowSorter sorter, final List sortKeys,
			final boolean nextSortOrder) {

		// Name Sortierung
		if (column == 1) {
			if (nextSortOrder) {
				// Toggling only happens when nextSortOrder is true. UNSORTED is treated like
				// DESCENDING, so the first toggle always produces ASCENDING.
				if ((currentOrder == SortOrder.UNSORTED) || (currentOrder == SortOrder.DESCENDING)) {
					currentOrder = SortOrder.ASCENDING;
				} else {
					currentOrder = SortOrder.DESCENDING;
				}
			}

			switch (currentOrder) {
				case ASCENDING :
					fSorter.setComparator(column, new StringComparator(SortOrder.ASCENDING));
					sortKeys.add(new RowSorter.SortKey(column, SortOrder.ASCENDING));
					sorter.setSortKeys(sortKeys);
					// The placeholder for ascending order is a run of 'Z', which compares above
					// typical lower-cased names, so padding rows end up last.
					sortTable(directoryTable, column, "ZZZZZZZZZZZZZZZZZZZZZZZZ");
					break;

				case DESCENDING :
				case UNSORTED :
					fSorter.setComparator(column, new StringComparator(SortOrder.DESCENDING));
					sortKeys.add(new RowSorter.SortKey(column, SortOrder.DESCENDING));
					sorter.setSortKeys(sortKeys);
					// The placeholder for descending order is a run of '.', which compares below
					// letters and digits, so padding rows end up last once the order is reversed.
					sortTable(directoryTable, column, ".....");
					break;
			}
		}

		// Groessen Sortierung
		if (column == 2) {
			if (nextSortOrder) {
				if ((currentOrder == SortOrder.UNSORTED) || (currentOrder == SortOrder.DESCENDING)) {
					currentOrder = SortOrder.ASCENDING;
				} else {
					currentOrder = SortOrder.DESCENDING;
				}
			}

			switch (currentOrder) {
				case ASCENDING :
					fSorter.setComparator(column, new FileSizeComparator(SortOrder.ASCENDING));
					sortKeys.add(new RowSorter.SortKey(column, SortOrder.ASCENDING));
					sorter.setSortKeys(sortKeys);
					sortTable(directoryTable, column, "ZZZZZZZZZZZZZZZZZZZZZZZZ");
					break;

				case DESCENDING :
				case UNSORTED :
					fSorter.setComparator(column, new FileSizeComparator(SortOrder.DESCENDING));
					sortKeys.add(new RowSorter.SortKey(column, SortOrder.DESCENDING));
					sorter.setSortKeys(sortKeys);
					// Runs of '-' are the placeholder for descending sizes. They pass through
					// Functions.convertToFlatBytes like every other size cell.
					sortTable(directoryTable, column, "-------------------------");
					break;
			}

		}

		// Datum Sortierung
		if (column == 3) {
			if (nextSortOrder) {
				if ((currentOrder == SortOrder.UNSORTED) || (currentOrder == SortOrder.DESCENDING)) {
					currentOrder = SortOrder.ASCENDING;
				} else {
					currentOrder = SortOrder.DESCENDING;
				}
			}

			// Sorting

			switch (currentOrder) {

				case ASCENDING :
					fSorter.setComparator(column, new FileDateComparator(SortOrder.ASCENDING));
					sortKeys.add(new RowSorter.SortKey(column, SortOrder.ASCENDING));
					sorter.setSortKeys(sortKeys);
					sortTable(directoryTable, column, "ZZZZZ");
					break;

				case DESCENDING :
				case UNSORTED :
					fSorter.setComparator(column, new FileDateComparator(SortOrder.DESCENDING));
					sortKeys.add(new RowSorter.SortKey(column, SortOrder.DESCENDING));
					sorter.setSortKeys(sortKeys);
					// The descending placeholder for dates begins with a space. After trim() it is
					// not empty, so it is compared as ordinary text.
					sortTable(directoryTable, column, " 0");
					break;
			}
		}
	}

	/**
	 * Setzt leere Zellen einer Spalte vorübergehend auf einen Platzhalter,
	 * löst damit eine Neusortierung aus und leert die Zellen danach wieder
	 * 
	 * @param directory Die Tabelle, die Verwaltet wird
	 * @param column Die Spalte, die sortiert wird
	 * @param chars Der Platzhalter für leere Zellen
	 */
	public synchronized void sortTable(final JTable directory, final int column, final String chars) {

		int rows = 0;

		// Get the current Rows size
		rows = tableModel.getRowCount();

		for (int i = 0; i < rows; i++) {
			if (tableModel.getValueAt(i, column) == null) {
				// A null cell gets the placeholder so the comparators, which call toLowerCase() on
				// both arguments, never receive null. The placeholder is chosen to sort after the
				// real entries in the active direction, which keeps padding rows at the bottom.
				tableModel.setValueAt(chars, i, column);
			}
		}
		// The sorter re-sorts while the placeholders are still in place. Resetting the cells
		// before this event would sort on nulls instead.
		tableModel.fireTableDataChanged();

		// Set the previous values to null again
		rows = tableModel.getRowCount();
		for (int i = 0; i < rows; i++) {
			if (tableModel.getValueAt(i, column).toString().compareTo(chars) == 0) {
				// Restores the cells filled a few lines up: any cell in this column whose text
				// equals the placeholder is set back to null. A real value that happens to equal
				// the placeholder is cleared too. This loop calls toString() on every cell in the
				// column, so the first pass must have left no null behind.
				tableModel.setValueAt(null, i, column);
			}
		}
	}

	/* setzt den gespeicherten table design und die sortierung darauf an */
	public synchronized void setDirectoryDesign() {
		// Spalten deko der Tabelle
		try {
			// Preperation the variables
			RowSorter sorter = getRowSorter();
			List sortKeys = new ArrayList();
			// Passing false reapplies currentOrder for oldSelectedHeaderColumn without flipping
			// it, so a reload keeps the direction the user last chose.
			doSortingTable(oldSelectedHeaderColumn, sorter, sortKeys, false);

			TableColumnModel tcm = getColumnModel();
			if (tcm.getColumnCount() == 0) {
				return;
			}

			TableColumn column = null;

			// tcm.getColumn(i) must have an entry for every index up to
			// directory.columnNames.length - 1. Otherwise an exception is thrown, and the catch
			// below skips the remaining columns.
			for (int i = 0; i < directory.columnNames.length; i++) {

				column = tcm.getColumn(i);

				column.setCellRenderer(new ColoredTableCellRenderer());
				// die einzelnen spaltenbreiten
				if (i == 0) {
					column.setMinWidth(directory.directoryIconRowWidth);
					column.setMaxWidth(directory.directoryIconRowWidth);
				} else if (i == 1) {
					column.setMinWidth(directory.directoryNameRowMinWidth);
				} else if (i == 2) {
					column.setMinWidth(directory.directorySizeRowWidth);
					column.setMaxWidth(directory.directorySizeRowWidth);
				} else if (i == 3) {
					column.setMinWidth(directory.directoryModifiedRowWidth);
					column.setMaxWidth(directory.directoryModifiedRowWidth);
				} else if (i == 4) {
					column.setMinWidth(directory.directoryPermissionsRowWidth);
					column.setMaxWidth(directory.directoryPermissionsRowWidth);
				} else {
					column.setPreferredWidth(directory.directoryLastRowWidth);
				}

			}
		
		}

		catch (Exception e) {
			e.printStackTrace();

		}

	}

	class ColoredTableCellRenderer extends DefaultTableCellRenderer {

		ColoredTableCellRenderer() {

			label.setVerticalTextPosition(SwingConstants.CENTER);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setFont(directory.directoryTableFont);

			textLabel = new JLabel();
			textLabel.setVerticalTextPosition(SwingConstants.CENTER);
			textLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			textLabel.setFont(directory.directoryTableFont);
		}

		JImage label = new JImage();
		JLabel textLabel;

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected,
				final boolean focused, final int row, final int column) {

			super.getTableCellRendererComponent(table, value, selected, focused, row, column);
			setBorder(null);

			// Auswahl leerer Zeilen aufheben
			if (selected && (value == null)) {
				table.clearSelection();
			}

			if (row % 2 == 0) {
				setBackground(new Color(0xF5F5F5));
			} else {
				setBackground(new Color(0xFFFFFF));
			}

			if (value == null) {
				return this;
			}

			// theWholeRow is shared by every cell. It is reset when column 0 is painted and set by
			// column 1 when the name starts with ".". This relies on cells being painted from left
			// to right across a row.
			if (column == 0) {
				theWholeRow = false;
			}

			if (value instanceof ImageIcon) {

				label.drawLink(false);

				boolean symbolLink = false;
				try {

					// Name cells hold only the file name; joined with directory.directoryPath this
					// gives the path used to check whether the file is a link.
					String s = directory.directoryPath + (String) directoryTable.getValueAt(row, 1);

					if (Functions.isLinkFile(new File(s)) != null) {
						symbolLink = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (symbolLink == false) {
					label.setIcon((ImageIcon) value);
				} else {
					label.setIcon((ImageIcon) value);
					label.drawLink(true);
				}

				label.setImageHeight(directory.directoryIconWidth);
				label.setImageWidth(directory.directoryIconWidth);

				label.setText("");

				Color c = new Color(255, 255, 255);
				if (row % 2 == 0) {
					c = new Color(0xF5F5F5);
				} else {
					c = new Color(255, 255, 255);
				}

				if (selected) {
					if (value != null) {
						c = new Color(65, 105, 217);
					}
					textLabel.setForeground(new Color(255, 255, 255));
				} else {
					textLabel.setForeground(new Color(0, 0, 0));
				}

				label.setOpaque(true);
				label.setBackground(c);

				return label;
			}

			if (value instanceof String) {
				if (column == 0) {
					theWholeRow = false;
				}

				if (column == 1) {
					if (value.toString().startsWith(".")) {
						theWholeRow = true;
					}
				}

				textLabel.setForeground(new Color(0, 0, 0, 255));

				if (theWholeRow == false) {
					if (column > 1) {
						textLabel.setForeground(new Color(0, 0, 0));
					}
				} else {
					textLabel.setForeground(new Color(0, 0, 0));
				}

				// The text label is reused for every cell, so the sizes of column 2 are set
				// right-aligned and every other column back to left.
				if (column == 2) {
					textLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				} else {
					textLabel.setHorizontalAlignment(SwingConstants.LEFT);
				}

				// Trailing spaces keep the text, especially the right-aligned sizes, away from the
				// cell's right edge.
				textLabel.setText(value + "   ");
				textLabel.setIcon(null);

				Color c = new Color(255, 255, 255);
				if (row % 2 == 0) {
					c = new Color(0xF5F5F5);
				} else {
					c = new Color(255, 255, 255);
				}

				if (selected) {
					if (value != null) {
						c = new Color(65, 105, 217);

					}
					textLabel.setForeground(new Color(255, 255, 255));
				}
				textLabel.setOpaque(true);
				textLabel.setBackground(c);

				return textLabel;
			}

			return this;
		}
	}

	/**
	 * FileDate Comparator
	 * 
	 *         Der FileDateComparator vergleicht Daten der Form 12.05.2010 5:22
	 *         und gibt ein Rückgabewert für Sortierungen zurück
	 */
	class FileDateComparator implements Comparator<String> {

		SortOrder sortOrder;

		/**
		 * @param sortOrder Die Sortierorientierung
		 */
		FileDateComparator(final SortOrder sortOrder) {
			this.sortOrder = sortOrder;
		}

		public int compare(String s1, String s2) {

			// Alles Kleinbuchstaben
			s1 = s1.toLowerCase();
			s2 = s2.toLowerCase();

			try {
				String[] dateSplit1 = s1.trim().split("\\.| ");
				String[] dateSplit2 = s2.trim().split("\\.| ");

				// Only values that split into exactly four parts on '.' or ' ' (day, month, year,
				// time) are rewritten to year.month.day time, which makes plain string order
				// chronological. Example: "12.05.2010 5:22" becomes "2010.05.12 5:22". Other
				// values are compared unchanged.
				if ((dateSplit1.length == 4) && (dateSplit2.length == 4)) {

					s1 = dateSplit1[2] + "." + dateSplit1[1] + "." + dateSplit1[0] + " " + dateSplit1[3];
					s2 = dateSplit2[2] + "." + dateSplit2[1] + "." + dateSplit2[0] + " " + dateSplit2[3];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (s1.compareTo(s2) == 0) {
				return s1.compareTo(s2);
			}

			// When only one side is blank, the arguments are compared in reversed order. With a
			// blank s1 this yields s2.compareTo(s1), a positive value.
			if (s1.trim().equals("") && !s2.trim().equals("")) {
				return s2.compareTo(s1);
			} else if (!s1.trim().equals("") && s2.trim().equals("")) {
				return s1.compareTo(s2);
			} else {
				return s1.compareTo(s2);
			}
		}
	}

	/**
	 * FileSize Comparator
	 * 
	 *         Der FileSizeComparator vergleicht Strings und liefert eine
	 *         Rückgabe fuer Sortierungen zurück
	 */
	class FileSizeComparator implements Comparator<String> {

		SortOrder sortOrder;

		/**
		 * @param sortOrder Die Sortierorientierung
		 */
		FileSizeComparator(final SortOrder sortOrder) {
			this.sortOrder = sortOrder;
		}

		public int compare(String s1, String s2) {
			// Alles Kleinbuchstaben
			s1 = s1.toLowerCase();
			s2 = s2.toLowerCase();

			// Sizes are turned into flat byte strings before comparing. The comparison that
			// follows is still textual.
			s1 = Functions.convertToFlatBytes(s1);
			s2 = Functions.convertToFlatBytes(s2);

			if (s1.compareTo(s2) == 0) {
				return s1.compareTo(s2);
			}

			if (s1.trim().equals("") && !s2.trim().equals("")) {
				return s2.compareTo(s1);
			} else if (!s1.trim().equals("") && s2.trim().equals("")) {
				return s1.compareTo(s2);
			} else {
				return s1.compareTo(s2);
			}

		}

	}

	/**
	 * StringComparator
	 * 
	 *         Der StringComparator vergleicht Strings und liefert eine Rückgabe
	 *         fuer Sortierungen zurück
	 */
	class StringComparator implements Comparator<String> {

		SortOrder sortOrder;

		/*
		 * @param sortOrder Die Sortierorientierung
		 */
		StringComparator(final SortOrder sortOrder) {
			this.sortOrder = sortOrder;
		}

		public int compare(String s1, String s2) {
			// Alles Kleinbuchstaben
			s1 = s1.toLowerCase();
			s2 = s2.toLowerCase();

			if (s1.compareTo(s2) == 0) {
				return s1.compareTo(s2);
			}

			if (s1.trim().equals("") && !s2.trim().equals("")) {
				return s2.compareTo(s1);
			} else if (!s1.trim().equals("") && s2.trim().equals("")) {
				return s1.compareTo(s2);
			} else {
				return s1.compareTo(s2);
			}

		}
	}

	/**
	 * TableHeadRenderer
	 * 
	 *        
	 *         Der TableHeadRenderer für bestimmte Darstellungen / Effekte der
	 *         Spaltenleiste in einer Table zuständig
	 */
	public class TableHeaderRenderer extends JComponent implements TableCellRenderer {

		// Der Basis Renderer
		private final TableCellRenderer baseRenderer;

		// Die Komponente
		JComponent component;

		/**
		 * @param baseRenderer Der Basis Renderer
		 */
		public TableHeaderRenderer(final TableCellRenderer baseRenderer) {
			this.baseRenderer = baseRenderer;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent
		 * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public JComponent getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			JComponent c = (JComponent) baseRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);
			// Each header cell gets a thin translucent grey border and a light grey background on
			// top of the base renderer's output.
			c.setBorder(BorderFactory.createLineBorder(new Color(220, 220, 220, 150)));
			c.setBackground(new Color(240, 240, 240));
			return c;
		}
	}

}
