/*
 * Exercises the ranking network path. The @Before hook makes AsyncTask background work run on the
 * calling thread, so each HttpTask request completes inside the call that starts it, and its
 * result is delivered during idle(). The first test serves data from RankingServer on its default
 * port while menu item 3 is clicked, then checks the RankingActivity that follows. The second uses
 * a local echo HttpServer to check how POST parameters are sent. The third clicks item 3 with
 * nothing listening and checks the error dialog on MainActivity.
 */
package com.dalmero.stoptabaco.screens.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;

import app.util.HttpTask;
import ranking.server.RankingServer;

public class RankingTest extends AppTestBase {

    @Before
    public void runRequestsInLine() {
        // Runnable::run executes the background work inline, so the request has already finished
        // when the click or start call returns, while the local server is still up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // Side menu -> ranking from the stand-in server -> RankingActivity with the total and rows
    @Test
    public void rankingShowsTotalAndRows() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The server is stopped in finally right after the click and idle. This works only because
        // the request ran inline; the started activity is followed afterwards.
        HttpServer server = RankingServer.start(RankingServer.DEFAULT_PORT);
        try {
            shadowOf(main).clickMenuItem(3);
            idle(1);
        } finally {
            server.stop(0);
        }
        RankingActivity ranking = follow(RankingActivity.class);
        assertEquals("6", ((TextView) ranking.findViewById(R.id.totalLabel)).getText().toString());
        ListView list = ranking.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh RankingCell for row 0 without the list
        // having to be laid out.
        RankingCell first = (RankingCell) list.getAdapter().getView(0, null, list);
        assertEquals("Lucia", ((TextView) first.findViewById(R.id.aliasLabel)).getText().toString());
        assertEquals("ES", ((TextView) first.findViewById(R.id.countryLabel)).getText().toString());
    }

    // HttpTask POST: the parameters go out as the form body
    @Test
    public void postSendsParametersAsFormBody() throws Exception {
        // Port 0 lets the system pick a free port. The handler writes the raw request body back,
        // so the callback sees exactly the bytes HttpTask sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpTask.ParamMap params = new HttpTask.ParamMap();
        params.put("alias", "Ana");
        // A one-element array lets the lambda store the result. It stays null if the callback
        // never runs or gets null data.
        String[] echoed = {null};
        try {
            new HttpTask().setMethod("POST").setCallback((task, data, response) -> echoed[0] = data == null ? null : new String(data))
                    .start("http://127.0.0.1:" + server.getAddress().getPort() + "/echo", params);
            idle(1);
        } finally {
            server.stop(0);
        }
        // The single map entry alias → Ana must arrive as the form body alias=Ana.
        assertEquals("alias=Ana", echoed[0]);
    }

    // Error path: connection refused on a closed local port gives the error message, shown once main,
    // stopped when it came, starts again
    @Test
    public void unreachableServerShowsError() {
        // No server is started here, so the request that menu item 3 sends is refused.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(3);
        // MainActivity is stopped before idle(1) delivers the failure, so the result arrives while
        // it is stopped. The dialog is checked only after restart().resume() and a second idle.
        controller.pause().stop();
        idle(1);
        controller.restart().resume();
        idle(1);
        // A null nextStarted() shows that the failed request started no RankingActivity.
        assertNull(nextStarted());
        ViewGroup box = dialog(main, MessageDialog.TAG).getDialog().findViewById(R.id.dialogContainer);
        assertEquals(main.getString(R.string.main_ranking_error), ((TextView) box.getChildAt(0)).getText().toString());
    }
}
