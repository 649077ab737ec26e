/*
 * Runs a load test of AssetRequest client calls against a server over real sockets, using a cached
 * thread pool. The constructor runs testPiServer (600 sendData calls), pauses one second, runs
 * testPiTokensServer and then shuts the pool down. testPiTokensServer fetches 600 tokens, then
 * polls, installs and polls again for each one. Each phase checks its futures once a second until
 * all are done. localTest exercises UserData in-process but is not called from the constructor.
 */
package fi.braretec.security;

import fi.braretec.net.AssetRequest;
import fi.braretec.net.AssetRequest.AssetSocket;
import fi.braretec.net.AssetServer;
import fi.braretec.net.FastXMLReader;
import fi.braretec.net.FastXMLReader.Element;
import fi.braretec.net.Timer;
import fi.braretec.net.database.UserData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class databaseTest {

	private UserData data;
	private ExecutorService exec;

	public databaseTest(){
		
		AssetRequest.testing = true;
		exec = Executors.newCachedThreadPool();
		
		testPiServer();
		
		try {
			System.out.println("sleeping a bit ");
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		testPiTokensServer();
		
		
		
		System.out.println("finished");
		
		exec.shutdown();
	}

	public static void main(String[] args){
		new databaseTest();
	}

	private void testPiServer() {
		
		ArrayList<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();
		// Submissions are 5 ms apart, and each j uses its own device id "testdev"+j.
		for (int i = 0; i < 600; i++){
			final int j = i;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			futures.add(exec.submit(new Callable<Boolean>() {
				
				@Override
				public Boolean call() throws Exception {
					Element payload = FastXMLReader.newElement("payload");
					payload.setAttribute("id", "testidev75734"+j);
					Element load = FastXMLReader.newElement("pad");
					payload.addChild(load);
					load.setAttribute("asjdoasj", "asdasd2");
					
					AssetRequest.sendData(makeAssetSocket(), "testgame", "1", "testdev"+j, payload, true);
					// The result is only a completion signal; these futures are never read with
					// get, so exceptions thrown in call are not reported.
					return null;
				}
			}));
		}
		
		// The scan stops at the first unfinished future, so the printed count is the number of
		// leading finished futures, not the total.
		boolean sleep  = true;
		while(sleep){
			sleep = false;
			int finished = 0;
			for(Future<Boolean> f : futures){
				if(!f.isDone()){
					sleep = true;
					break;
				}else{
					finished++;
				}
			}
			
			if(sleep){
				try {
					System.out.println("sleeping... "+finished);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	private void testPiTokensServer() {
		
		int tokens = 600;
		
		ArrayList<Future<String>> futures = new ArrayList<Future<String>>();
		int i;
		for (i =0 ; i < tokens; i++){
			final int j = i;
			try {
				// At 25 ms spacing, submitting 600 requests takes about 15 seconds.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			futures.add(exec.submit(new Callable<String>() {
				
				@Override
				public String call() throws Exception {
					String token  = AssetRequest.getToken(makeAssetSocket(), "testgame", "testdev"+j);
					return  token;
				}
			}));
		}
		boolean sleep  = true;
		while(sleep){
			sleep = false;
			int finished = 0;
			for(Future<String> f : futures){
				if(!f.isDone()){
					sleep = true;
					break;
				}else{
					finished++;
				}
			}
			
			if(sleep){
				try {
					System.out.println("sleeping... "+finished);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		try{
			Thread.sleep(1000);
		} catch (InterruptedException e1){
			e1.printStackTrace();
		}
		System.out.println("token req done");
		ArrayList<Future<String>> secfutures = new ArrayList<Future<String>>();
		
		i = 0;
		// Pairs each token future with index j in submission order, so installer "instalasd"+j
		// uses the token fetched for "testdev"+j.
		for(final Future<String> f : futures){
			final int j  = i++;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			secfutures.add(exec.submit(new Callable<String>() {

				private final String installerId = "instalasd"+j;

				@Override
				public String call() throws Exception {
					
					// If getToken failed, f.get throws ExecutionException, this future fails too,
					// and the stack trace is printed in the final loop.
					String poll = AssetRequest.pollToken(makeAssetSocket(), "testgame", installerId,f.get());
					Thread.sleep(1000);
					boolean ert = AssetRequest.installToken(makeAssetSocket(), "testgame", installerId, f.get());
					Thread.sleep(1000);
					
					poll+=" \t\tsecond:"+AssetRequest.pollToken(makeAssetSocket(), "testgame", installerId,f.get());
					
					String ret = "token install:"+ert+"\tpoll:"+poll;
					return ret;
				}
			}));
		}
		
		
		sleep  = true;
		// Unlike the earlier waits, this scan visits every future, so it prints both the finished
		// count and the total.
		while(sleep){
			sleep = false;
			int finished = 0;
			int total = 0;
			for(Future<String> f : secfutures){
				total++;
				if(!f.isDone()){
					sleep = true;
				}else{
					finished++;
				}
				
			}
			
			if(sleep){
				try {
					System.out.println("sleeping... futures finished:"+finished+"/"+total);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		for(Future<String> f : secfutures){
			try {
				System.out.println(f.get());
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		System.out.println("all done");
	}


	/**
	 * UserData is constructed first so the static calls have an instance. The 100 payloads are
	 * queued, then processed with processQeueu before the concurrent checks.
	 */
	private void localTest(){
		Timer w = new Timer("whole process");
		
		
		
		data = new UserData();
		
		for (int i = 0; i < 100; i++){
			Element payload = FastXMLReader.newElement("daredogs").setAttribute("id", "testidev75734"+i);
			payload.addChild("dataFromGame").addChild("playtime").setAttribute("t", "202020");
			
			UserData.updateUser(payload);
			
		}
		
		data.processQeueu();
		
		System.out.println("\n\n");
		for (int i = 0; i < 100; i++){
			final int j = i;
			exec.execute(new Runnable() {
				
				@Override
				public void run() {
					// The payloads set no code attribute, and deviceHasInstalledGame returns false
					// whenever it finds code missing or false.
					if(!UserData.deviceHasInstalledGame("daredogs", "testidev75734"+j)){
						System.out.println("error as not installed");
					}
					
				}
			});
		}
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Nothing waits on the pooled checks; the preceding one-second sleep is what gives them
		// time to run.
		Timer pr = new Timer("process wuququ");
		data.processQeueu();
		data.processQeueu();
		data.processQeueu();
		pr.end();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		data.save();
		
		System.out.println("\n\n");
		Timer t = new Timer("update on record");
		t.end();
		
		data.printStatus();
		AssetServer.printHeap();
		w.end();
	}
	
	
	/**
	 * open reports true whether or not the connection succeeded. On failure socket stays null, and
	 * the later calls on it throw NullPointerException.
	 */
	public static AssetSocket makeAssetSocket(){
		return new AssetSocket() {
			private Socket socket;

			@Override
			public boolean open(String host, int port) {
				try {
					socket = new Socket(host, port);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public boolean isConnected() {
				return socket.isConnected();
			}

			@Override
			public OutputStream getOutput() throws IOException {
				return socket.getOutputStream();
			}

			@Override
			public InputStream getInput() throws IOException {
				return socket.getInputStream();
			}

			@Override
			public boolean close() {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}
		};
	}
}
