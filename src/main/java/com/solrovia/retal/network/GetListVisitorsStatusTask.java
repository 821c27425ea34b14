/*
 * Lists the signed-in user's visitors with a given status, together with counting statistics and a
 * "base" string. sendResult reads "base", then uses only the first element of the "data" array. It
 * parses the statistics from that element and builds a VisitorInfo from each entry in its
 * "visitors" array. The listener always receives all three values.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.StatisticsInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.entity.VisitorInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListVisitorsStatusTask extends RequestTask
{
    OnGetVisitorsListner listener = null;

    public GetListVisitorsStatusTask( Context context, long status, boolean isShowing, OnGetVisitorsListner listener )
    {
        super( context, null, isShowing );

        UserInfo userInfo = application.getUserInfo();

        strUrl = "http://api.server.example/metronic6/api/server/api.php?request=ListVisitorsByStatus";

        this.listener = listener;

        params.putString( "user_id", String.format( Locale.US, "%d", userInfo.id ) );
        // Locale.US keeps the digits ASCII; a status of 2 is sent as "2".
        params.putString( "status", String.format( Locale.US, "%d", status ) );
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        // The defaults decide what the listener sees. A null response gives null statistics, an
        // empty list and an empty base.
        ArrayList<VisitorInfo> listVisitor = new ArrayList<VisitorInfo>();
        StatisticsInfo statistic = null;
        String base = "";

        if( response != null )
        {
            try
            {
                // base is read first, so if "data" is missing the listener still gets this base,
                // with null statistics and an empty list.
                base = response.getString( "base" );

                JSONArray jsonData = response.getJSONArray( "data" );

                if( jsonData.length() > 0 )
                {
                    JSONObject jsonCountingStatistic = jsonData.getJSONObject( 0 );
                    // The statistics and the visitor array come from the same first object; any
                    // other elements of "data" are ignored.
                    statistic = new Gson().fromJson( jsonCountingStatistic.toString(), StatisticsInfo.class );

                    JSONArray jsonVisitor = jsonCountingStatistic.getJSONArray( "visitors" );

                    for( int n = 0; n < jsonVisitor.length(); n++ )
                    {
                        JSONObject jsonItem = jsonVisitor.getJSONObject( n );

                        // If one visitor fails to parse, the loop stops, and the visitors added
                        // before it are kept.
                        listVisitor.add( new VisitorInfo( jsonItem ) );
                    }
                }
                else
                {
                    // An empty "data" array gives an empty StatisticsInfo rather than null. This
                    // is how a valid but empty result differs from a failed one.
                    statistic = new StatisticsInfo();
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        if( listener != null )
            listener.OnGetVisitors( statistic, listVisitor, base );
    }

    public interface OnGetVisitorsListner
    {
        void OnGetVisitors( StatisticsInfo statistic, ArrayList<VisitorInfo> listVisitor, String base );
    }
}
