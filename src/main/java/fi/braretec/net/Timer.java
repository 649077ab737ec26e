/*
 * Measures time in two ways: a running total that stop and cont can pause and resume, and a
 * 30-slot ring of recent samples that gives the average, plus an all-time longest sample. Nothing
 * here is synchronized, so threads that share an instance must lock it themselves.
 */
package fi.braretec.net;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Timer {
	private boolean stopCalled;
	private long start = System.currentTimeMillis();
	private long total;
	private String name;
	private long longest;
	/**
	 * Ring of the last 30 samples; ptr counts every sample ever added and picks the slot modulo
	 * 30.
	 */
	private long avg[];
	private int ptr;
	
	public Timer(String name){
		this.name=name;
		avg = new long[30];
		ptr=0;
		stopCalled=false;
	}
	public void addToAverage(long time){
		if (time>longest){
			longest=time;
		}
			// The 31st sample (ptr 30) overwrites slot 0, the oldest one.
			avg[ptr%avg.length]=time;
		ptr++;
	}
	public long getLongest(){
		return longest;
	}
	
	public void end(){
		long end = System.currentTimeMillis();
		long time = end-start;
		total+=time;

		// Prints the total in seconds, e.g. 2500 ms as "2.5 s".
		System.out.println(name+" time:"+total/1000.0f+" s");
	}
	public long getAverage(){
		long avr=0;
		long ads=0;
		long size;
		// Averages only the filled slots, with integer division: samples 10, 20 and 25 give 55/3 =
		// 18. With no samples it returns 0.
		if (ptr<avg.length){
			size=ptr;
		}
		else{
			size=avg.length;
		}
		if (size != 0){
		for (int i = 0;i<size;i++){
			ads+=avg[i];
		}
		avr = ads/size;
		}
		return avr;
	}
	public void stop(){
		// Repeated stops add time only once; cont sets a new start, so the paused interval is
		// never counted.
		if (!stopCalled){
		stopCalled=true;
		long end = System.currentTimeMillis();
		long time = end-start;
		total+=time;
		}
	}
	public void cont(){
		if (stopCalled){
		stopCalled = false;
		start = System.currentTimeMillis();
		}
	}
	
	public long getRunning(){
		long l;
		if (!stopCalled){
		long end = System.currentTimeMillis();
		long time = end-start;
		l=total+time;
		}
		else{
			l=total;
		}
		return l;
	}
	
	public String printLongest(){
		String s;
		// Above 1000 ms the value is shown in seconds using the default locale's number format,
		// e.g. 2500 becomes "2.5s" in an English locale.
		if (longest>1000){
			DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance();
			String n = df.format((longest/1000.0f));
			s="longest:"+n+"s";
		}
		else{
			s="longest:"+longest+"ms";
		}
		return s;
	}
	
	public String printAverage(){
		String s;
		if (getAverage()>1000){
			DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance();
			String n = df.format((getAverage()/1000.0f));
			s="average:"+n+"s";
		}
		else{
			s="average:"+getAverage()+"ms";
		}
		return s;
	}
	
	
	/**
	 * Leaves the timer stopped; cont must be called before it counts again.
	 */
	public void reset(){
		stopCalled=true;
		total = 0;
		start = System.currentTimeMillis();
	}
	
}
