/*
 * Runs a socket server that first walks the asset folder and checks each game's asset subfolders,
 * exiting the process if any check fails. After that it accepts connections and hands each one to
 * a Serve task on a fixed pool of 40 threads. Background work is queued through postRunnable into
 * a shared list that runAll drains into the pool. A timer task loops about once a second and
 * queues periodic saves, ban decay and queue processing, and takes a daily user snapshot, while a
 * console task reads commands. The constructor itself runs the accept loop and returns only after
 * running is cleared, then saves and shuts the pool down.
 */
package fi.braretec.net;

import fi.braretec.net.database.TokenData;
import fi.braretec.net.database.UserData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A simple multi-threaded network server for checking and serving asset files
 */
public class AssetServer {
    /**
     * Intervals in milliseconds, compared against the timer task's accumulated sleep time: one
     * day, one second, one hour and ten minutes.
     */
    private static final long timeToSaveSnapshot = 24*60*60*1000;
    private static final long timeToProcess = 1000;
    private static final long timeToPrintTraffic = 60*60000;
    private static final long timeToSave = 600000;
    
    /**
     * Read timeout applied to every accepted socket: 100 seconds.
     */
    private static final int Socket_timeout = 100000;
    public static final String ASSETFOLDER = "gameassets/";
	
	/**
	 * Connection counts per remote address, used by both the accept loop and the banner task on a
	 * pool thread; the initial capacity is 200.
	 */
	private final ConcurrentHashMap<InetAddress,Client> servedIps = new ConcurrentHashMap<InetAddress, Client>(200);
	private final UserData userData = new UserData();
	private final TokenData tokenData = new TokenData();
	private final ExecutorService exec;
	/**
	 * Tasks waiting to be handed to the pool, guarded by synchronizing on the list itself; they
	 * start only when runAll drains the list.
	 */
	private ArrayList<Runnable> runnables = new ArrayList<Runnable>(10);
	/**
	 * Connections served since the last traffic print; printTraffic resets it hourly, so it reads
	 * as connections per hour.
	 */
	private int serves = 0;
	private ServerSocket socketServer;
	/**
	 * Cleared by postQuit from the console thread and read by the accept and timer loops on other
	 * threads.
	 */
	private volatile boolean running;
	private Runnable processer;
    /**
     * Number of Client entries currently flagged as banned; the accept loop raises it and the
     * banner task lowers it.
     */
    private int banned;
    
    /**
     * Server constructor function
     * @param port the port where the server is running
     */

	public AssetServer(int port){
	    // Verification runs before Log and the cache are set up, so a failure is only printed to
	    // stdout before the process exits with status 1.
	    if (!verifyAllAssetFiles()){
	    	System.out.println("failed on asset verification");
	    	System.exit(1);
	    };
	    Log.init();
	    new FileCache(100);

	    // The console and timer loops each hold one of these 40 threads for the life of the
	    // server, and the rest go to Serve and periodic tasks.
	    exec = Executors.newFixedThreadPool(40);
	    try {
            socketServer = new ServerSocket(port);
            // The one-second accept timeout wakes the accept loop regularly so it can re-check
            // running even when no connections arrive.
            socketServer.setSoTimeout(1000);
            // If opening the port fails, running stays false, so the console, timer and accept
            // loops exit without iterating.
            running = true;
        } catch (IOException e) {
            Log.logCrash(e.toString());
            e.printStackTrace();
        }
	    // Flushes the log, user data and token data; it is queued every ten minutes, on the save
	    // command, and run directly at shutdown.
	    final Runnable saver = new Runnable() {
	        @Override
	        public void run() {
	            Log.save();
	            userData.save();
                tokenData.save();
	        }
	    };
	    // Lowers each address's count by one per run, about every ten minutes. An address banned
	    // at count 21 needs two runs to reach 19 and be unbanned, and an entry whose count drops
	    // below zero is removed. The two-argument remove deletes only if the key still maps to
	    // that Client.
	    final Runnable banner = new Runnable() {
            @Override
            public void run() {
                Set<Map.Entry<InetAddress,Client>> entries = servedIps.entrySet();
                for (Map.Entry<InetAddress,Client> entry : entries){
                    Client c = entry.getValue();
                    c.timesServed--;
                    if (c.timesServed<0){
                        servedIps.remove(entry.getKey(), entry.getValue());
                    }else {
                        if (c.banned && c.timesServed<20){
                            banned--;
                            c.banned = false;
                        }
                    }
                }
             
            }
	    };
        // Queued by the timer roughly every second to process the pending queues of user and token
        // data.
        processer  = new Runnable() {
	        @Override
	        public void run() {
                userData.processQeueu();
                tokenData.processQeueu();
	        }
	    };
	    
	    // readLine blocks, so this loop notices that running was cleared only after the next line
	    // is entered.
	    Runnable console = new Runnable() {
	        @Override
	        public void run() {
	            while (running){
	                String s = System.console().readLine();
	                if (s.equals("exit")||s.equals("quit")){
	                    // Clearing running ends both the accept loop in the constructor and the
	                    // timer loop.
	                    postQuit();
	                    break;
	                }else
	                if (s.equals("status")||s.equals("s")){
	                    printHeap();
	                    System.out.println("");
	                    FileCache.printCache();
	                    Log.printStatus();
	                    System.out.println("");
	                    Serve.printStatus();
	                    System.out.println("");
	                    userData.printStatus();
	                    System.out.println("");
	                    tokenData.printStatus();
	                    System.out.println("\nTraffic:"+serves+" connections/hour\t\tbanned:"+banned+"/"+servedIps.size());
	                    
	                }else
                    if (s.equals("save")){
                       // The save is only queued, so it starts at the timer's next runAll, about a
                       // second later.
                       postRunnable(saver);
                    }else
                    if (s.equals("heap")||s.equals("h")){
                        printHeap();
                    }else
                    if (s.equals("snap")){
                        userData.setSnapshot();
                        System.out.println("setting snapshot for userdata");
                    }else
                    if (s.equals("free1")){
                        userData.freeLock();
                    }else
                    if (s.equals("free9")){
                        tokenData.freeLock();
                    }
                    else{
                        System.out.println("unknown command: status [s], snap, heap [h], save, exit and quit available");
                        System.out.println("free1: to unlock userdata if thread crashed");
                        System.out.println("free9: to unlock tokendata if thread crashed");
                    }
	            }
	        }
	    };
	    // The console and timer tasks are only queued here; the runAll call below starts them.
	    postRunnable(console);
        
	    // Each pass drains queued tasks, sleeps one second and adds the measured elapsed time to
	    // four counters, so the intervals follow real time. A counter fires when it exceeds its
	    // threshold and then resets. Because a 1000 ms sleep can measure exactly 1000, processing
	    // may wait two passes.
	    Runnable timer = new Runnable() {
	        long timer = 0;
            long printTimer = 0;
            long processTimer = 0;
            long snapshotTimer = 0;
            long start,end;
	        @Override
	        public void run() {
	            while (running){
	                runAll();
	                start = System.currentTimeMillis();
	                try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the loop carries on.
                        Log.logCrash(e.toString());
                        e.printStackTrace();
                    }
	                end = System.currentTimeMillis();
	                timer+=end-start;
	                printTimer+=end-start;
	                processTimer+=end-start;
	                snapshotTimer+=end-start;
	                if (timer>timeToSave){
	                    postRunnable(saver);
                        postRunnable(banner);
	                    timer = 0;
	                }
	                if (printTimer>timeToPrintTraffic){
	                    printTimer = 0;
	                    printTraffic();
	                }
	                if (processTimer>timeToProcess){
                        postRunnable(processer);
                        processTimer = 0;
                    }
	                // The snapshot runs directly on the timer thread instead of being queued.
	                if (snapshotTimer>timeToSaveSnapshot){
	                    userData.setSnapshot();
	                    snapshotTimer=0;
	                }
	            }
	    }};
	    postRunnable(timer);
	    
	    // Starts the queued console and timer tasks before the accept loop blocks this thread.
	    runAll();


	    
	    while (running){
	        try {
                try {
                    // Waits at most one second because of the timeout set above; the resulting
                    // SocketTimeoutException is ignored below.
                    Socket s = socketServer.accept();
                    s.setSoTimeout(Socket_timeout);
                    InetAddress inet = s.getInetAddress();
                    boolean serve = true;
                    // The first connection from an address only creates a Client with count 0, and
                    // each later one increments it. The 22nd connection without decay reaches 21
                    // and is closed unserved, and banned is raised only at the moment a Client
                    // first becomes banned.
                    Client c = servedIps.get(inet);
                    if (c != null){
                        c.timesServed++;
                        if (c.timesServed>20){
                            if (!c.banned){
                                c.banned = true;
                                banned++;
                            }
                            serve = false;
                        }
                    }else{
                        servedIps.put(inet, new Client());
                    }
                    if (serve){
                        serves++;
                        execute(new Serve(s));
                    }else{
                        s.close();
                    }
                }catch (SocketTimeoutException e){
                    // just waiting for connections
                }
            } catch (IOException e) {
                Log.logCrash(e.toString());
                e.printStackTrace();
            }
	    }

	    // After the loop, the data is saved on this thread before the pool is shut down; shutdown
	    // lets tasks already submitted finish.
	    try {
            socketServer.close();
        } catch (IOException e) {
            Log.logCrash(e.toString());
            e.printStackTrace();
        }
	    System.out.println("Closing");
	    saver.run();
	    printHeap();
	    exec.shutdown();
	}

	
	/**
	 * Hands every queued task to the pool in insertion order while holding the list lock, so
	 * postRunnable calls from other threads wait until the drain is done.
	 */
	private void runAll(){
	    synchronized (runnables) {
	        while (!runnables.isEmpty()){
	            Runnable r = runnables.remove(0);
	            execute(r);
	        }
        }
	}
	/**
	 * Submissions to the executor are serialised on the executor object.
	 */
	private void execute(Runnable r){
	    synchronized (exec) {
            exec.execute(r);
        }
	    
	}
	private void postRunnable(Runnable r){
	    synchronized (runnables) {
            runnables.add(r);
        }
	    
	}
	/**
	 * Called hourly by the timer; resetting serves afterwards makes the logged count cover one
	 * hour.
	 */
	private void printTraffic(){
	    String t = getTime()+" Traffic:"+serves+" connections/hour\t\tbanned:"+banned+"/"+servedIps.size();
	    Log.logTraffic(t);
	    serves = 0;
	    
	}
	
	
	
	/**
	 * Day and month are two digits, while hours and minutes are not padded, so nine minutes past
	 * nine prints as 9:9.
	 */
	public static String getTime() {
        SimpleDateFormat ft = new SimpleDateFormat ("dd.MM.yyyy H:m");
  
        return ft.format(new Date());
    }
	
	/**
	 * Only subdirectories of the asset folder are checked, each as a game, and plain files there
	 * are skipped. It returns false at the first failing game, and true otherwise, including when
	 * there are no subdirectories.
	 */
	private boolean verifyAllAssetFiles(){
	    boolean ok = false;
		File f = new File(ASSETFOLDER);
		String [] files = f.list();
		for (String s:files){
		    System.out.println("checking "+s);
			if (new File(ASSETFOLDER+s).isDirectory()){
			    if (!checkGame (s,ASSETFOLDER)){
			        return ok;
			    }
			}
		}
		return ok = true;
	}
	public static void printHeap(){
		int mb = 1024*1024;
        Runtime runtime = Runtime.getRuntime();
        System.out.println("##### Heap utilization statistics [MB] #####");
         //Print used memory
        System.out.println("Used Memory:"
            + (runtime.totalMemory() - runtime.freeMemory()) / mb);
 
         //Print free memory
        System.out.println("Free Memory:"
            + runtime.freeMemory() / mb);

        // Print total available memory
        System.out.println("Total Memory:" + runtime.totalMemory() / mb);
 
        // Print Maximum available memory
        System.out.println("Max Memory:" + runtime.maxMemory() / mb);
	}
	/**
	 * Treats each subdirectory of the game folder as an asset folder for checkAssets and stops
	 * with false at the first one that fails.
	 */
	private boolean checkGame(String game, String parent){
		boolean ok = false;
		System.out.println("checking asset for game:"+game);
		String path = parent+"/"+game;
		File f = new File(path);
		String [] files = f.list();
		for (String s:files){
			if (new File(path+"/"+s).isDirectory()){
			    if (!checkAssets(path+"/"+s)){
			        return ok;
			    }
			}
		}
		return ok = true;
	}


	/**
	 * Only names ending in tpdg are considered. A file named crcfoo.tpdg yields library foo,
	 * because the substring drops the "crc" prefix and the 5-character ".tpdg" suffix.
	 * extracrc.tpdg starts with neither crc nor files, so it is checked only as extras. Any failed
	 * check or I/O error returns false at once.
	 */
	private boolean checkAssets(String asset) {
		System.out.println("checking assetfolder:"+asset);
		boolean filesChecked = false;
		boolean crcCecked = false;
		AssetVerifier verify = new AssetVerifier();
		File f = new File(asset);
		String [] files = f.list(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith("tpdg");
			}
		});
		for (String s:files){
			if (s.equals("extracrc.tpdg")){
				System.out.println("checking extras");
				try {
					if (!verify.checkExtras(s, asset)){
						return false;
					}
				} catch (FileNotFoundException e) {
				    Log.logCrash(e.toString());
					e.printStackTrace();
					return false;
				} catch (IOException e) {
				    Log.logCrash(e.toString());
					e.printStackTrace();
					return false;
				}
			}
			if (s.substring(0, 3).equals("crc")){
				String lib = s.substring(3,s.length()-5);
				System.out.println("checking crc for library:"+lib);
				crcCecked = true;
				try {
					if (!verify.checkLibrary(lib, asset)){
						return false;
					}
				} catch (FileNotFoundException e) {
				    Log.logCrash(e.toString());
					e.printStackTrace();
					return false;
				} catch (IOException e) {
				    Log.logCrash(e.toString());
					e.printStackTrace();
					return false;
				}
			}else 
			if (s.substring(0, 5).equals("files")){
				System.out.println("checking texturefiles for library:"+s);
				filesChecked = true;
				try {
					if (!verify.checkAllTexturesExists(s, asset)){
						return false;
					}
				} catch (FileNotFoundException e) {
				    Log.logCrash(e.toString());
					e.printStackTrace();
					return false;
				} catch (IOException e) {
				    Log.logCrash(e.toString());
					e.printStackTrace();
					return false;
				}
			}
		}
		// The folder fails unless at least one crc file and at least one files list were checked,
		// even if nothing mismatched.
		return crcCecked && filesChecked;
	}



    /**
     * Stops the user and token data after clearing running, which ends the server loops.
     */
    protected synchronized void postQuit() {
        System.out.println("quitting");
        running = false;
        userData.stop();
        tokenData.stop();
    }
	/**
	 * Listens on fixed port 3333; the constructor blocks for as long as the server runs.
	 */
	public static void main(final String[] args){
		int port = 3333;
		new AssetServer(port);
	}
	/**
	 * A per-address record, changed both by the accept loop and by the banner task.
	 */
	private class Client{
	    boolean banned;
	    int timesServed;
	}
}
