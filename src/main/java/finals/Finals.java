/*
 * Holds the application's fixed constants and the settings that can change, all as static fields
 * that other code reads directly. The paths are built from the user's home directory and the
 * application name with its whitespace removed. loadProperties reads the XML file at configFile
 * into configProps and copies each known key into its field, keeping the field's current value
 * when the key is absent. saveProperties does the reverse and writes the file. Call loadProperties
 * first: appUUID starts empty and only loading gives it a value.
 */
package finals;

import java.awt.Image;
import java.awt.TrayIcon;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import mainPackage.TrayIconCarre;

import tools.Files;

public class Finals {

    /**
     * Starts as null and nothing in this class assigns it, so it stays null until other code sets
     * it.
     */
    public static TrayIcon trayIcon = null;

    public static final String appName = "CARRE Lifestyle Aggregator";
    public static final String appSubName = "User Intention Extractor";
    public static final String appVersion = "v1.3";
    public static final String appReleaseDate = "02 May 2015";
    public static final String appDeveloper = "Alex Example";
    public static final String appEmail = "developer@mail.example";
    public static final String appLogo = "/mainPackage/images/CARRE-Logo.png";
    public static final String seed = "SEED_PLACEHOLDER";
    /**
     * Empty until loadProperties runs, which takes the saved value or a new random UUID.
     */
    public static String appUUID = "";
    public static boolean stWithWindows = true;

    /**
     * Load an image
     *
     * @return the image or null on error
     */
    public static Image putIconImage() {
        // The leading slash in appLogo makes Class.getResource look it up from the classpath root
        // rather than from the TrayIconCarre package.
        URL imageURL = TrayIconCarre.class.getResource(appLogo);
        if (imageURL == null) {
            System.err.println("Resource not found: " + appLogo);
            return null;
        } else {
            return (new ImageIcon(imageURL)).getImage();
        }
    }
    ///// Folders and files
    public static final String fSep = System.getProperty("file.separator");
    /**
     * Every whitespace character is removed, so "CARRE Lifestyle Aggregator" becomes
     * "CARRELifestyleAggregator", the folder name under the user's home used by homeDir.
     */
    public static final String appFolder = appName.replaceAll("\\s", "");
    // home dir
    public static final String homeDir = System.getProperty("user.home") + fSep + appFolder + fSep;
    // db storage
    public static final String dbFolder = homeDir + "database" + fSep;
    public static final String dbName = "carre_lifestyle_data.db";
    /**
     * With a home of /home/u and "/" as separator this is
     * /home/u/CARRELifestyleAggregator/database/carre_lifestyle_data.db.
     */
    public static final String dbURL = dbFolder + dbName;
    // logs    
    public static final String logsFolder = homeDir + "logs" + fSep;
    /**
     * Gives <homeDir>logs/LogOfCARRELifestyleAggregator.log, with the name derived from appFolder.
     */
    public static final String logs = logsFolder + "LogOf" + appFolder + ".log";
    // files folder
    public static final String filesFolder = "files";
    /**
     * Unlike the home-based paths, this and indexForCategorizer are relative, so Java resolves
     * them against the working directory; loadProperties can replace both.
     */
    public static String categoriesCSV = filesFolder + fSep + "www.similarweb.com_Categories_v4.csv";
    public static String indexForCategorizer = filesFolder + fSep + "similarweb_v4" + fSep;
    /**
     * Not final because loadProperties may overwrite it, like the two checking periods below.
     */
    public static int webServerListenerPort = 8000;
    public static final String webServerListenerHost = "127.0.0.1";
    public static final String webServerPathAPI = "/api";
    public static final int threadsOnScheduler = 3;
    public static long checkingPeriodOfCategorizer = 60;
    public static long checkingPeriodOfRDFSender = 60;
    public static final int retrievalCutOff = 100000;
    public static final int topNCategories = 3;

    public enum Method {

        AVGLMScore, ExponentLMScore
    }

    public static final Method kNNscoring = Method.ExponentLMScore;

    // RDF api
    public static String urlSignUp = "https://platform.example/devices/accounts/register";
    public static String urlPrivateRDF = "https://platform.example/sparql-auth";
    public static String userCARRE = "rA6eFK9v90MCBYXOK97rig==";
    public static String passCARRE = "rA6eFK9v90MCBYXOK97rig==";
    public static String urlPrivateIRI = "https://platform.example/users/";
    // OWL
    public static String urlOWL = "http://platform.example/ontology/lifestyle.owl";
    /**
     * Sits directly in homeDir, so loading finds it only after that folder exists.
     */
    public static final String configFile = homeDir + "config.xml";
    /**
     * The same object is used for loading and saving, so any extra keys read from the file stay in
     * it and are written back by saveProperties.
     */
    public static Properties configProps = new Properties();
    public static final String cssGraph = filesFolder + fSep + "graph.css";

    // load properties from xml file
    public static void loadProperties() {
        InputStream inputStream = null;
        try {
            // load properties file if exists
            if (Files.existsFile(configFile)) {
                inputStream = new FileInputStream(configFile);
                configProps.loadFromXML(inputStream);
            }
            // When the file has no appUUID, each call makes a new random UUID; it stays stable
            // across runs only after saveProperties has stored it.
            appUUID = configProps.getProperty("appUUID", UUID.randomUUID().toString());
            categoriesCSV = configProps.getProperty("categoriesCSV", categoriesCSV);
            indexForCategorizer = configProps.getProperty("indexForCategorizer", indexForCategorizer);
            // A non-numeric value is logged and keeps the default.
            webServerListenerPort = (int) numberProperty("webServerListenerPort", webServerListenerPort);
            checkingPeriodOfCategorizer = numberProperty("checkingPeriodOfCategorizer", checkingPeriodOfCategorizer);
            checkingPeriodOfRDFSender = numberProperty("checkingPeriodOfRDFSender", checkingPeriodOfRDFSender);
            urlSignUp = configProps.getProperty("urlSignUp", urlSignUp);
            urlPrivateRDF = configProps.getProperty("urlPrivateRDF", urlPrivateRDF);
            urlPrivateIRI = configProps.getProperty("urlPrivateIRI", urlPrivateIRI);
            urlOWL = configProps.getProperty("urlOWL", urlOWL);
            userCARRE = configProps.getProperty("userCARRE", userCARRE);
            passCARRE = configProps.getProperty("passCARRE", passCARRE);
            // Boolean.valueOf gives true only for "true" in any letter case, so a stored "yes" or
            // "1" turns the flag off.
            stWithWindows = Boolean.valueOf(configProps.getProperty("stWithWindows", stWithWindows + ""));

            if (inputStream != null) {
                inputStream.close();
            }
            Logger.getLogger(Finals.class.getName()).log(Level.INFO, "Properties are loaded.");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Converts the default to text so that an absent key parses back to that default; a
     * non-numeric value is logged with the key as the message.
     */
    private static long numberProperty(String key, long defaultValue) {
        try {
            return Long.valueOf(configProps.getProperty(key, defaultValue + ""));
        } catch (NumberFormatException ex) {
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, key, ex);
            return defaultValue;
        }
    }

    // save properties into xml file
    public static void saveProperties() {
        // Every setting field, including the current appUUID, is copied into configProps before
        // the whole set is written.
        OutputStream outputStream = null;
        try {

            // set the properties value
            configProps.setProperty("appUUID", appUUID);
            configProps.setProperty("categoriesCSV", categoriesCSV);
            configProps.setProperty("indexForCategorizer", indexForCategorizer);
            configProps.setProperty("webServerListenerPort", webServerListenerPort + "");
            configProps.setProperty("checkingPeriodOfCategorizer", checkingPeriodOfCategorizer + "");
            configProps.setProperty("checkingPeriodOfRDFSender", checkingPeriodOfRDFSender + "");
            configProps.setProperty("urlSignUp", urlSignUp);
            configProps.setProperty("urlPrivateRDF", urlPrivateRDF);
            configProps.setProperty("urlPrivateIRI", urlPrivateIRI);
            configProps.setProperty("urlOWL", urlOWL);
            configProps.setProperty("userCARRE", userCARRE);
            configProps.setProperty("passCARRE", passCARRE);
            configProps.setProperty("stWithWindows", stWithWindows + "");

            // save properties to config file
            outputStream = new FileOutputStream(configFile);
            // If homeDir has not been created, FileOutputStream throws FileNotFoundException; it
            // is logged, not rethrown, and no file is written.
            configProps.storeToXML(outputStream, appName + " Setttings", "UTF-8");
            outputStream.close();

            Logger.getLogger(Finals.class.getName()).log(Level.INFO, "Properties are stored.");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

}
