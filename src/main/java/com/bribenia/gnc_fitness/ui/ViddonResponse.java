/*
 * Converts a broadcast Intent carrying one hour of step and distance data into a begin/end hour
 * window plus counts. It also builds such Intents in the same text form.
 */
package com.bribenia.gnc_fitness.ui;

import android.content.Intent;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.ui.View.Converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViddonResponse {

    public Calendar beginDate = Calendar.getInstance();
    public Calendar endDate = Calendar.getInstance();


    public int steps;
    public float distance;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd", GNCApplication.getCurrentLocale());
    private int hour;

    public ViddonResponse(Intent data) throws ParseException {

        // response format: yyyy-M-dd hour,steps,distance
        String response = data.getStringExtra("com.vidonn.bt.ls_DATA");
        // This is only checked when assertions are enabled; otherwise a missing extra fails at
        // split with NullPointerException. Missing fields throw ArrayIndexOutOfBoundsException.
        assert response != null;
        String[] splitMain = response.split(" ");
        // Parsing yields midnight of that day, so after HOUR_OF_DAY is set the window starts on
        // the whole hour; for example, hour 14 gives 14:00:00.
        Date date = format.parse(splitMain[0]);
        this.beginDate.setTime(date);
        String[] split = splitMain[1].split(",");
        this.hour = Integer.parseInt(split[0]);
        this.beginDate.set(Calendar.HOUR_OF_DAY, this.hour);
        this.endDate = Converter.getNextHour(beginDate);
        this.steps = Integer.parseInt(split[1]);
        // The value is parsed as an int, so a decimal distance throws NumberFormatException.
        this.distance = Integer.parseInt(split[2]);

    }
    /**
     * Leaves both dates at construction time and hour at 0, so isFirstHour returns true.
     */
    public ViddonResponse() { }

    public Intent getIntent(Calendar day, int hourOfDay, int steps, int distance){
        String d = format.format(day.getTime());
        String h = hourOfDay + "," + steps + "," + distance;
        Intent i = new Intent();
        i.setAction("com.vidonn.bt.ls_DATA");
        i.putExtra("com.vidonn.bt.ls_DATA",d + " " +h);
        return i;
    }

    public boolean isFirstHour(){
        return this.hour==0;
    }

    public boolean isLastHour(){
        return this.hour==23;
    }

}
