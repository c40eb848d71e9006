/*
 * Shows, for a From–To date range, the rows from SearchDataSource.getStatisticsOfSearches followed
 * by those from CategorizationDataSource.getStatisticsOfCategorization, both built on the
 * MySQLiteHelper passed in. refreshResults clears the table model and refills it. It runs when
 * Refresh is pressed and whenever either chooser's date property changes. The two data sources are
 * created before initComponents and live as long as the window.
 */
package dialogs;

import finals.Finals;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;

/**
 * Shows the search and categorization counts for a date range in a table, rebuilt by
 * refreshResults().
 */
public class StatisticsJFrame extends JFrame {

    private SearchDataSource sds;
    private CategorizationDataSource cds;

    public StatisticsJFrame(MySQLiteHelper db) {
        // The data sources are built before initComponents registers the date listeners, so they
        // already exist by the time any date change calls refreshResults.
        this.sds = new SearchDataSource(db);
        this.cds = new CategorizationDataSource(db);

        initComponents();

        // default date range: yesterday to today
        Calendar cal = Calendar.getInstance();
        // Midnight today becomes To and midnight yesterday becomes From. For example, at 15:20 on
        // the 10th the range is the 9th 00:00 to the 10th 00:00, which refreshResults then widens
        // to the 10th 23:59:59.999.
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // To is set first. While From is still empty, refreshResults leaves the table empty; once
        // From is set, both dates exist and the query runs.
        jDateChooser2.setDate(cal.getTime());
        // Adding a negative day rolls back across month and year boundaries, so on the 1st of a
        // month From becomes the last day of the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        jDateChooser1.setDate(cal.getTime());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jDateChooser1 = new com.toedter.calendar.JDateChooser();
        jDateChooser2 = new com.toedter.calendar.JDateChooser();
        jButton1 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        // Closing disposes only this window, not the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Statistics");
        setIconImage(Finals.putIconImage());
        setMinimumSize(new java.awt.Dimension(460, 260));

        // Both choosers display and accept dates as year/month/day. The format affects only the
        // text shown, not the Date values passed to the data sources.
        jDateChooser1.setDateFormatString("yyyy/MM/dd");
        jDateChooser1.setName("JDateChooserFrom"); // NOI18N
        jDateChooser1.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jDateChooser1PropertyChange(evt);
            }
        });

        jDateChooser2.setDateFormatString("yyyy/MM/dd");
        jDateChooser2.setName("JDateChooserTo"); // NOI18N
        jDateChooser2.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jDateChooser2PropertyChange(evt);
            }
        });

        jButton1.setText("Refresh");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("From:");

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("To:");

        // The model starts with no rows and three named columns. refreshResults casts this model
        // to DefaultTableModel to clear it and add rows, so the cast depends on the model type
        // chosen here.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Group", "Name", "Count"
            }
        ) {
            // isCellEditable looks up the column index in this array. Every entry is false, so no
            // cell can be edited, and the array length has to match the column count.
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTable1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the table spans the full width. The top row places the From label and
        // chooser, then the To label and chooser, each chooser fixed at 120 pixels. A stretchable
        // gap of at least 53 pixels follows and pushes Refresh to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jDateChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jDateChooser2, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        // Vertically the top row sits above the table. The table starts at a height of 200 and
        // takes all extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jDateChooser2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jDateChooser1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Gives the controls in the top row one shared height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButton1, jDateChooser1, jDateChooser2, jLabel1, jLabel2});

        pack();
    }

    private void jDateChooser1PropertyChange(java.beans.PropertyChangeEvent evt) {
        // Only the date property triggers a refresh; the chooser's other property changes are
        // ignored here.
        if ("date".equals(evt.getPropertyName())) { // NOI18N
            refreshResults(); // need update
        }
    }

    private void jDateChooser2PropertyChange(java.beans.PropertyChangeEvent evt) {
        if ("date".equals(evt.getPropertyName())) { // NOI18N
            refreshResults(); // need update
        }
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        refreshResults();
    }

    /**
     * Rebuilds the table from scratch on every call. setRowCount(0) drops the old rows first, so
     * repeated calls from the listeners and the button never duplicate rows. Search rows are added
     * before categorisation rows.
     */
    public void refreshResults() {
        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
        model.setRowCount(0);

        // Without both dates, the table stays empty.
        if ((jDateChooser1.getDate()!=null) && (jDateChooser2.getDate()!=null)) {
            Calendar cal = Calendar.getInstance();
            // The end of the range is widened in a Calendar, so the date shown in the chooser is
            // left unchanged. For example, a To of the 10th 00:00 becomes the 10th 23:59:59.999,
            // which brings a search stamped at 18:00 that day into range.
            cal.setTime(jDateChooser2.getDate());
            // Widens To to the end of its day so that whole day is included. From keeps whatever
            // time the chooser holds.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            //row : group, name, count
            for (Object[] row : this.sds.getStatisticsOfSearches(jDateChooser1.getDate(), cal.getTime())) {
                model.addRow(row);
            }
            // Both queries receive the same From and the same widened To, so the two groups of
            // rows cover exactly the same range.
            for (Object[] row : this.cds.getStatisticsOfCategorization(jDateChooser1.getDate(), cal.getTime())) {
                model.addRow(row);
            }
        }
    }


    // Variables declaration
    private javax.swing.JButton jButton1;
    private com.toedter.calendar.JDateChooser jDateChooser1;
    private com.toedter.calendar.JDateChooser jDateChooser2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration
}
