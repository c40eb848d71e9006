/*
 * Draws a GraphStream graph of user intentions from the categorization data for a chosen date
 * range and top-n limit. The constructor builds the Swing form, creates the graph and its viewer,
 * fits the viewer's view into jPanel1, fills the top-n combo box and sets the default dates. The
 * date pickers, the combo box and the Refresh button all lead to refreshResults(), which clears
 * the graph and rebuilds it from the rows of CategorizationDataSource.getDataForGraph(). The
 * toggle button pauses or resumes auto layout, and refreshResults() keeps that choice when it
 * finishes. Because the listeners are registered in initComponents() before the graph exists, the
 * graph and viewer must be created before any date or combo value is set.
 */
package dialogs;

import finals.Finals;

import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.GroupLayout;
import javax.swing.JFrame;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.MultiGraph;
import org.graphstream.ui.swingViewer.View;
import org.graphstream.ui.swingViewer.Viewer;

import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;

/**
 * Shows user, root, leaf and query nodes for a date range and a top-n choice, rebuilt by
 * refreshResults().
 */
public class GraphJFrame extends JFrame {

    private Graph graph;
    private Viewer viewerG;
    private View viewG;
    private MySQLiteHelper db;
    private CategorizationDataSource cds;
    /**
     * Formats edge weights with at most five decimals and no trailing zeros, so 0.1234567 shows as
     * "0.12346" and 0.5 as "0.5".
     */
    private DecimalFormat df = new DecimalFormat("#.#####");
    
    public GraphJFrame(MySQLiteHelper db) {
        this.db = db;
        this.cds = new CategorizationDataSource(db);
        
        // use the Java2D graph renderer
        System.setProperty("org.graphstream.ui.renderer", "org.graphstream.ui.j2dviewer.J2DGraphRenderer");
        
        // Builds the widgets and registers their listeners, which call refreshResults(); no value
        // that fires those listeners is set until the graph and viewer below exist.
        initComponents();
        
        // setup graph
        this.graph = new MultiGraph("User.Intention");
        // Graph changes are expected on the Swing event thread, which is where the listeners
        // calling refreshResults() run.
        this.viewerG = new Viewer(graph, Viewer.ThreadingModel.GRAPH_IN_SWING_THREAD);
        this.viewerG.enableAutoLayout();
        // false keeps the viewer from opening its own window, so the view can be placed in jPanel1
        // instead.
        this.viewG = viewerG.addDefaultView(false);
        
        // Replaces the empty placeholder layout that initComponents() gave jPanel1, so the graph
        // view stretches to fill the panel.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(viewG, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(viewG, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE)
        );
        jPanel1.add(viewG);
        
        jComboBox1.removeAllItems();
        // Choices run from 1 to Finals.topNCategories. Adding the first item to the empty box
        // selects it, which can fire jComboBox1ActionPerformed() and so refreshResults(); the date
        // check there skips the query while a chooser still has no date.
        for (int i=1;i<=Finals.topNCategories;i++)
            jComboBox1.addItem(i);
        
        // default date range: yesterday to today
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Setting the dates fires each chooser's "date" property change, so each of these two
        // calls starts a refreshResults().
        jDateChooser2.setDate(cal.getTime());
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
        jPanel1 = new javax.swing.JPanel();
        jToggleButton1 = new javax.swing.JToggleButton();
        jComboBox1 = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();

        // Closing the window calls the overridden dispose() below, which stops the layout before
        // the frame is released.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Graph: User Intention");
        setIconImage(Finals.putIconImage());
        setMinimumSize(new java.awt.Dimension(652, 295));

        jDateChooser1.setDateFormatString("yyyy/MM/dd");
        jDateChooser1.setName("JDateChooserFrom"); // NOI18N
        // The chooser fires many property changes; the handler reacts only to the "date" one.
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

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 504, Short.MAX_VALUE)
        );

        jToggleButton1.setText("Disable Graph AutoLayout");
        jToggleButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jLabel3.setText("Show Top-n Intentions:");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jDateChooser1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jDateChooser2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                        .addComponent(jToggleButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jButton1)
                        .addComponent(jToggleButton1))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jDateChooser2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jDateChooser1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Gives the labels, choosers and combo box one shared height so the top row lines up.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jComboBox1, jDateChooser1, jDateChooser2, jLabel1, jLabel2, jLabel3});

        pack();
    }

    private void jDateChooser1PropertyChange(java.beans.PropertyChangeEvent evt) {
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

    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Selected means auto layout is off; the label names the action the next click performs.
        if (jToggleButton1.isSelected()) {
            jToggleButton1.setText("Enable Graph AutoLayout");
            this.viewerG.disableAutoLayout();
        } else {
            jToggleButton1.setText("Disable Graph AutoLayout");
            this.viewerG.enableAutoLayout();
        }
    }

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        refreshResults();
    }

    public void refreshResults() {
        // clear() also drops graph attributes, so the stylesheet and antialias settings must be
        // added again on every rebuild.
        this.graph.clear();
        // The stylesheet path is resolved against the working directory at each refresh, so the
        // CSS file must be reachable from where the program runs.
        this.graph.addAttribute("ui.stylesheet", "url('file:///"+new File(Finals.cssGraph).getAbsolutePath()+"')");
        this.graph.addAttribute("ui.antialias");
        // Together with the non-strict setting, adding a node or edge whose id already exists
        // returns the existing one instead of failing, which lets several rows share one root,
        // leaf, query or edge.
        this.graph.setAutoCreate(true);
        this.graph.setStrict(false);
        // Layout is paused while rebuilding and re-enabled at the end unless the toggle has it off.
        this.viewerG.disableAutoLayout();
        
        // The single "user" node is created even when no dates are set, so an empty range still
        // shows this one node.
        Node user = this.graph.addNode("user");
        user.addAttribute("ui.label", "User Intentions");
        user.addAttribute("ui.class", "user");
        
        if ((jDateChooser1.getDate()!=null) && (jDateChooser2.getDate()!=null)) {

            //Graph
            Hashtable<String, Color> colors = new Hashtable<>();
            Hashtable<String, Integer> countR = new Hashtable<>();
            Hashtable<String, Integer> countL = new Hashtable<>();
            Random random = new Random();
            Calendar cal = Calendar.getInstance();
            // The end date is pushed to the last millisecond of its day so rows from that whole
            // day are included; a "to" date of midnight on day D becomes 23:59:59.999 on day D.
            cal.setTime(jDateChooser2.getDate());
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            //row : root id, root name, leaf id, leaf name, weight, query id, query name
            ArrayList<ArrayList<Object>> sel = this.cds.getDataForGraph(jDateChooser1.getDate(), cal.getTime(), Integer.valueOf(""+jComboBox1.getSelectedItem()));
            for (ArrayList<Object> row : sel) {
                
                //Root
                Node root = this.graph.addNode("R"+row.get(0));
                root.addAttribute("ui.label", row.get(1));
                // Each root gets one random color for this rebuild, kept in colors so all of that
                // root's rows and leaves use it; colors change on every refresh.
                if (!colors.containsKey("R"+row.get(0))) colors.put("R"+row.get(0), new Color(random.nextFloat(),random.nextFloat(),random.nextFloat()));
                if (!countR.containsKey("R"+row.get(0))) countR.put("R"+row.get(0), 1);
                else countR.replace("R"+row.get(0), countR.get("R"+row.get(0))+1);
                // Size is 10px plus a share of 120px in proportion to how many rows name this
                // root, using integer division. With 40 rows and a root named in 10 of them, the
                // last of those rows sets 10 + 1200/40 = 40px. Because the style is set again on
                // every row, only the final count decides the size.
                root.addAttribute("ui.style", "fill-color: rgb("+colors.get("R"+row.get(0)).getRed()+","+colors.get("R"+row.get(0)).getGreen()+","+colors.get("R"+row.get(0)).getBlue()+"); size: "+(10+ 120 * countR.get("R"+row.get(0))/sel.size() )+"px;");
                
                //Leaf
                Node leaf = this.graph.addNode("L"+row.get(2));
                leaf.addAttribute("ui.label", row.get(3));
                if (!countL.containsKey("L"+row.get(2))) countL.put("L"+row.get(2), 1);
                else countL.replace("L"+row.get(2), countL.get("L"+row.get(2))+1);
                // A leaf takes the color of the root in the current row and its size from how many
                // rows name this leaf, worked out the same way as for roots.
                leaf.addAttribute("ui.style", "fill-color: rgb("+colors.get("R"+row.get(0)).getRed()+","+colors.get("R"+row.get(0)).getGreen()+","+colors.get("R"+row.get(0)).getBlue()+"); size: "+(10+ 120 * countL.get("L"+row.get(2))/sel.size() )+"px;");
                
                //Query
                Node query = this.graph.addNode("Q"+row.get(5));
                query.addAttribute("ui.label", row.get(6));
                query.addAttribute("ui.class", "query");

                // Edge ids are built from the endpoint ids, so a pair of nodes repeated in later
                // rows maps to the same edge and not to a second parallel edge.
                this.graph.addEdge("UR"+row.get(0), user.getId(), root.getId());
                this.graph.addEdge("R"+row.get(0)+"L"+row.get(2), root.getId(), leaf.getId());
                Edge weight = this.graph.addEdge("L"+row.get(2)+"Q"+row.get(5), leaf.getId(), query.getId());
                // The weight label is written on every row that repeats this leaf–query pair, so
                // the last such row's weight is the one shown.
                weight.setAttribute("ui.label", this.df.format(row.get(4)));
            }
        }
        
        // Layout is turned back on only when the toggle is not holding it off.
        if (!jToggleButton1.isSelected()) this.viewerG.enableAutoLayout();
    }

    // The tray shows this frame again after it is closed, and refreshResults() then starts the
    // layout again, so closing only stops the layout.
    @Override
    public void dispose() {
        this.viewerG.disableAutoLayout();
        super.dispose();
    }
    
    
    // Variables declaration
    private javax.swing.JButton jButton1;
    private javax.swing.JComboBox<Integer> jComboBox1;
    private com.toedter.calendar.JDateChooser jDateChooser1;
    private com.toedter.calendar.JDateChooser jDateChooser2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JToggleButton jToggleButton1;
    // End of variables declaration
}
