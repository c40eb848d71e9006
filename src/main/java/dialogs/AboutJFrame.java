/*
 * Builds a fixed About window from the constants in Finals: an icon label on the left and five
 * text labels stacked on the right. The constructor lays everything out once through
 * initComponents and pack, so nothing changes after the window is built and callers only need to
 * show it.
 */
package dialogs;

import finals.Finals;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Shows the logo with the application's name, version, release date and developer contact.
 */
public class AboutJFrame extends JFrame {

    public AboutJFrame() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing disposes only this window, not the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About");
        // The same image from Finals.putIconImage serves as the window icon and, wrapped in an
        // ImageIcon, as the logo label.
        setIconImage(Finals.putIconImage());

        jLabel1.setIcon(new ImageIcon(Finals.putIconImage()));

        // Only the name label is bold and larger, so it reads as the heading above the other
        // lines.
        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14)); // NOI18N
        jLabel2.setText(Finals.appName);

        jLabel3.setText(Finals.appSubName);

        jLabel4.setText("Version: " + Finals.appVersion);

        jLabel5.setText("Release date: " + Finals.appReleaseDate);

        jLabel6.setText("Developer: " + Finals.appDeveloper + " (" + Finals.appEmail + ")");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the logo comes first, then an 18-pixel gap, then one column in which the
        // five labels share a leading edge. The trailing gap may grow without limit, so any extra
        // width goes to the right of the text.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the logo and the label column start at the same top. The 18-pixel gap
        // separates the name and subtitle from the version, date and developer lines.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel6)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the window to the labels' preferred sizes, so longer texts from Finals widen
        // the window.
        pack();
    }


    // Variables declaration
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    // End of variables declaration
}
