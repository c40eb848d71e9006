/*
 * Lets the user view and change the account name and password held in Finals.userCARRE and
 * Finals.passCARRE. initiateValues decrypts both values into the fields. Save encrypts the field
 * contents with AES under the class constant, saves the settings and hides the window. Sign up
 * opens Finals.urlSignUp in the desktop browser. The constructor only builds the form, so
 * initiateValues has to be called before the stored values appear.
 */
package dialogs;

import finals.Finals;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import virtuoso.AES;

/**
 * Edits the account the RDF sender uploads with. Both values are kept encrypted in the settings,
 * under the same passphrase the sender decrypts with.
 */
public class SetUserJFrame extends JFrame {

    /**
     * Both encryption and decryption use this one value, so stored settings read back only while
     * it matches the value they were written with.
     */
    private static final String passphrase = "CHANGE_ME_AES_PASSPHRASE";

    public SetUserJFrame() {
        initComponents();
    }

    /**
     * Fills the fields from the settings; a value that can't be decrypted shows as empty.
     */
    public void initiateValues() {
        // Each call replaces whatever the fields hold, including edits that were never saved.
        jTextField1.setText(AES.symmetricDecrypt(Finals.userCARRE, passphrase));
        jPasswordField1.setText(AES.symmetricDecrypt(Finals.passCARRE, passphrase));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jPasswordField1 = new javax.swing.JPasswordField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Closing with the window button disposes the frame without saving; only Save writes the
        // settings.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Set Account");
        setIconImage(Finals.putIconImage());
        setResizable(false);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Username:");

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("Password:");

        jButton1.setText("Save");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Sign up");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The labels share one right-aligned column. The fields and the button row share a
        // trailing edge, so Sign up and Save sit at the right under the fields. The username field
        // has a preferred width of 200, and the password field takes the same group width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jTextField1, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(jPasswordField1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jPasswordField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Encrypts each field separately and stores the Base64 text in Finals before saveProperties
     * writes it out. If encryption fails, AES returns an empty string, and that string is what
     * gets stored.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        Finals.userCARRE = AES.symmetricEncrypt(jTextField1.getText(), passphrase);
        // getPassword returns a char array, which is turned into a String here because
        // symmetricEncrypt takes text.
        Finals.passCARRE = AES.symmetricEncrypt(new String(jPasswordField1.getPassword()), passphrase);
        Finals.saveProperties();
        // The window is hidden rather than disposed, so the same frame and its field contents stay
        // available for reuse.
        setVisible(false);
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Browsing fails when the platform has no desktop browse support or the URL can't be
            // parsed. Any such exception is logged and the window stays open.
            Desktop.getDesktop().browse(new URI(Finals.urlSignUp));
        } catch (Exception ex) {
            Logger.getLogger(SetUserJFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Variables declaration
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPasswordField jPasswordField1;
    private javax.swing.JTextField jTextField1;
    // End of variables declaration
}
