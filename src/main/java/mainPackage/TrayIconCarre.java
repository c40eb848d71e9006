/*
 * Starts the desktop program. It sets up file logging, opens the SQLite helper and loads
 * properties. Unless it was launched with the single argument "autostart" while start-with-Windows
 * is off, it starts the web server and two periodic jobs on one shared scheduled pool, then builds
 * a system-tray menu on the Swing event thread. Static fields hold the database, scheduler, server
 * and menu frames, shared between main and the menu listeners. Exit removes the icon, stops the
 * server and pool, saves properties, closes the database and ends the JVM.
 */
package mainPackage;

import dialogs.AboutJFrame;
import dialogs.GraphJFrame;
import dialogs.SetUserJFrame;
import dialogs.StatisticsJFrame;

import finals.Finals;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.tmatesoft.sqljet.browser.DBBrowser;

import scheduler.CategorizerExecutionRunnable;
import scheduler.RDFSenderExecutionRunnable;

import sqlite.MySQLiteHelper;

import tools.Files;
import tools.RefineryUtilities;

import webserver.WServer;

public class TrayIconCarre {
	  
	/**
	 * Each frame field starts null and is created on first use from its menu item, then reused on
	 * later clicks.
	 */
	static MySQLiteHelper db ;
	static ScheduledExecutorService scheduler = null;
	static WServer wServer;
	static DBBrowser dbBrowser = null;
	static AboutJFrame aboutFrame = null;
	static public SetUserJFrame setUserFrame = null;	
	static GraphJFrame graphFrame = null;
	static StatisticsJFrame statisticsFrame = null;

    public static void main(String[] args) {
		try {
			// The folder must exist before FileHandler opens its file. The handler appends,
			// rotating over 3 files of 1 MB each, and sits on the root logger, so every logger
			// writes there. A failure is only logged, and startup continues.
			Files.createDirectory(Finals.logsFolder);
			Logger.getLogger("").addHandler(new FileHandler(Finals.logs, 1024 * 1024, 3, true));
		} catch (IOException ex) {
			Logger.getLogger(TrayIconCarre.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SecurityException ex) {
			Logger.getLogger(TrayIconCarre.class.getName()).log(Level.SEVERE, null, ex);
		}
	  	db = MySQLiteHelper.getInstance();
	  	// Properties must be loaded before the check below, because it reads stWithWindows.
	  	Finals.loadProperties();
	    // With args {"autostart"} and stWithWindows false, main returns before any service or tray
	    // icon starts; the database helper is already open.
	    if(args.length==1 && args[0].equals("autostart") && Finals.stWithWindows == false){
	        return;
	       }
	    
        
		//creating the Web Service (rest API)
	    wServer = new WServer(db);
	    
		// The server is submitted once with execute, so it occupies a pool thread like any task.
		// The two jobs below repeat at fixed rates in seconds.
		scheduler = Executors.newScheduledThreadPool(Finals.threadsOnScheduler);
		scheduler.execute(wServer);//start the web server
		scheduler.scheduleAtFixedRate(new CategorizerExecutionRunnable(db, Finals.indexForCategorizer),
				Finals.checkingPeriodOfCategorizer, Finals.checkingPeriodOfCategorizer, TimeUnit.SECONDS);
		// The first send waits one categorizer period plus half a send period, so it begins after
		// the first categorization was due.
		scheduler.scheduleAtFixedRate(new RDFSenderExecutionRunnable(db),
				Finals.checkingPeriodOfCategorizer + Finals.checkingPeriodOfRDFSender/2, Finals.checkingPeriodOfRDFSender, TimeUnit.SECONDS);
	    
		// If the Windows look and feel cannot be set, the error is printed and Swing keeps its
		// default.
		try {
		    // Set System L&F
		    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} 
		catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// This only affects the Metal look and feel, which stays in use when the line above fails.
		UIManager.put("swing.boldMetal", Boolean.FALSE);
		
		// The tray and menu are built on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
		      public void run() {
		        createAndShowGUI();
		      }
		});

	}

    /**
     * When the tray is unsupported this returns with no menu, while the server and scheduled jobs
     * keep running.
     */
    private static void createAndShowGUI() {
        //Check the SystemTray support
        if (!SystemTray.isSupported()) {
            System.out.println("SystemTray is not supported");
            return;
        }
        final PopupMenu popup = new PopupMenu();
        // The icon is kept in a shared static so the exit handler, and other code, can reach it;
        // setToolTip below replaces the constructor's text.
        Finals.trayIcon = new TrayIcon(Finals.putIconImage(), "CARRE Lifestyle Aggregator (User Intention Extractor) v1.3");
        Finals.trayIcon.setImageAutoSize(true);
        Finals.trayIcon.setToolTip("CARRE Lifestyle Aggregator\n(User Intention Extractor)");
        final SystemTray tray = SystemTray.getSystemTray();
       
        // Create a popup menu components
        MenuItem aboutItem = new MenuItem("About");
        aboutItem.setFont(new Font("Tahoma", Font.BOLD,11));
        MenuItem accountItem = new MenuItem("Set Account");
        MenuItem browseDBItem = new MenuItem("Browse DB");
        MenuItem visualItem = new MenuItem("Visualization of Results");
        MenuItem statsItem = new MenuItem("Statistics");
        CheckboxMenuItem startWithWindowsItem = new CheckboxMenuItem("Start with Windows");
        // The checkbox starts out matching the loaded setting.
        if(Finals.stWithWindows){
        	startWithWindowsItem.setState(true);
        }else{
        	startWithWindowsItem.setState(false);
        }
        MenuItem exitItem = new MenuItem("Exit");
        
        
        //Add components to popup menu
        popup.add(aboutItem);
        popup.add(accountItem);        
    	popup.addSeparator();
        popup.add(visualItem);
        popup.add(browseDBItem);
        popup.add(statsItem);
        popup.addSeparator();
        popup.add(startWithWindowsItem);
    	popup.addSeparator();
        popup.add(exitItem);

        Finals.trayIcon.setPopupMenu(popup);
        // If adding fails, no listeners are attached, so the menu has no actions while the
        // services keep running.
        try {
            tray.add(Finals.trayIcon);
        } 
        catch (AWTException e) {
            System.out.println("TrayIcon could not be added.");
            return;
        }

        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (aboutFrame == null){
                	aboutFrame = new AboutJFrame();
                }
                // The frame is centred again on every click, not only when created.
                RefineryUtilities.centerFrameOnScreen(aboutFrame);
                aboutFrame.setVisible(true);
            }
        });
        
        accountItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (setUserFrame == null){
                	setUserFrame = new SetUserJFrame();
                }
                RefineryUtilities.centerFrameOnScreen(setUserFrame);
                // Field values are reloaded each time before the frame is shown.
                setUserFrame.initiateValues();
                setUserFrame.setVisible(true);
            }
        });
        
        browseDBItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The first click builds the browser on the file at Finals.dbURL; later clicks
                // only show the same instance.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	if(dbBrowser==null){
                	        dbBrowser = new DBBrowser();
                	        dbBrowser.createGUI(new File(Finals.dbURL), false, true);
                    		dbBrowser.showGui();
                    	}else{
                    		dbBrowser.showGui();
                    	}
                    }
                });
            }
        });
        
        visualItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (graphFrame == null){
                	graphFrame = new GraphJFrame(db);
                }
                RefineryUtilities.centerFrameOnScreen(graphFrame);
                // Results are refreshed on every open, so the frame shows current database data.
                graphFrame.refreshResults();
                graphFrame.setVisible(true);
            }
        });
        
        statsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (statisticsFrame == null){
                	statisticsFrame = new StatisticsJFrame(db);
                }
                RefineryUtilities.centerFrameOnScreen(statisticsFrame);
                statisticsFrame.refreshResults();
                statisticsFrame.setVisible(true);
            }
        });
        startWithWindowsItem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
            	int stateChange = e.getStateChange();
                // Only the in-memory flag changes; it is written out by saveProperties on exit.
                if (stateChange == ItemEvent.SELECTED){                	
    	        	Finals.stWithWindows = true;
                }
                else{                	
    	        	Finals.stWithWindows = false;
                }
            }
         });
        
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Teardown order: hide the icon, stop the server, interrupt the pool's jobs, save
                // settings, then close the database after no job uses it, and exit.
                tray.remove(Finals.trayIcon);
                wServer.doStop();
            	scheduler.shutdownNow();
    	        Finals.saveProperties();
    	        db.closeConnection();
                System.exit(0);
            }
        });
    }
}
