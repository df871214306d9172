/*
 * Shows an end-of-day summary dialog and a graph of cigarettes smoked per day against the daily
 * goal. initialize calls selectDay, which records the finished day when the day stage is 0 and
 * shows the therapist dialog (which also reports achievements) when isFresh holds. It then calls
 * computeGraphPoints, which builds normalized 0..1 point arrays and axis labels. draw runs through
 * the DelegatedDrawView delegate, maps those points into the plot area with scalePoint, and
 * strokes the goal and smoked polylines plus a marker on the current day. draw reads the point and
 * label arrays without null checks, so they must be filled first.
 */
package com.dalmero.stoptabaco.screens.dailytasks;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import com.renroren.widget.DelegatedDrawView;
import com.dalmero.stoptabaco.PlayGamesManager;
import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScaledCanvas;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco_free.R;

import app.common.util.DisplayUtils;

public class StateGraphActivity extends ScreenActivity implements DelegatedDrawView.DrawDelegate {
    /**
     * Nine labels per axis: eight evenly spaced ticks at i/8 plus one label at the far end (index
     * 8).
     */
    private String[] xLabels = new String[9];
    private String[] yLabels = new String[9];

    private PointF[] smokedPoints;
    private PointF[] goalPoints;
    /**
     * Plot rectangle in the same normalized units the canvas draws with; graphLeft + graphWidth is
     * 1.0, so the plot reaches the right edge.
     */
    private static final float graphLeft = 0.14410481f;
    private static final float graphWidth = 0.8558952f;
    private static final float graphHeight = 0.8648649f;
    /**
     * Copied from ProgramHelper.currentDay in selectDay; draw uses it as the last smoked point to
     * connect and as the marker position.
     */
    private int currentDay;

    /**
     * Connects points[start..end-1] with straight segments; end is exclusive, and points[start]
     * must exist even when no segment is drawn.
     */
    private void drawPolyline(ScaledCanvas canvas, int clr, PointF[] points, int start, int end) {
        PointF last = scalePoint(points, start);
        for (int i = start + 1; i < end; ++i) {
            PointF curr = scalePoint(points, i);
            canvas.setColor(clr);
            canvas.drawLine(last.x, last.y, curr.x, curr.y);
            // Reuses the already scaled point so each point is scaled once per segment pair.
            last = curr;
        }
    }

    /**
     * index is ignored; the day shown always comes from ProgramHelper.currentDay.
     */
    private void selectDay(int index) {
        if (ProgramHelper.dayStage == 0)
            PrefsStore.getInstance().setNdaysDone((ProgramHelper.currentDay));

        if (isFresh()) {
            showEndOfDayMessage();
        }

        // Must be set before computeGraphPoints, whose max-value scan stops at this day.
        currentDay = ProgramHelper.currentDay;
        computeGraphPoints();
    }

    private void showEndOfDayMessage() {
        // Built as HTML-style text with <br> and <b> tags for TherapistDialog.
        StringBuilder dialogText = new StringBuilder();
        int smoked = ProgramHelper.getCigarettesSmoked(ProgramHelper.currentDay);

        // A zero-cigarette day gets an extra encouragement line in front of the summary.
        if (smoked == 0) {
            dialogText.append(String.format("%s<br><br>", getString(R.string.TXT_ANIMO)));
        }

        // The day number is shown one-based: currentDay 0 reads as day 1.
        dialogText.append(String.format("%s<br><b>%s: %d</b><br>", getString(R.string.TXT_ENDDAY), getString(R.string.TXT_DAY), ProgramHelper.currentDay + 1));

        String[] frases = getStringArray("m_StrAnimFrasesEndDay");
        // Phrases cycle by day: with 10 phrases, day 12 uses phrase 2.
        String message = String.format("%s.<br><br>", frases[ProgramHelper.currentDay % frases.length]);
        dialogText.append(message);
        // Goal comparison starts at day index 7; during the first seven days only the no-control
        // message is added.
        if(ProgramHelper.currentDay/7 > 0) {
            dialogText.append(getString(R.string.TXT_GOALS_FMT, ProgramHelper.getDailyObjective(ProgramHelper.currentDay)));
            dialogText.append("<br>");
            // Being exactly at the goal counts as success.
            if (smoked <= ProgramHelper.getDailyObjective(ProgramHelper.currentDay)) {
                dialogText.append(String.format("%s<br>", getString(R.string.TXT_GOALS_OK)));
                String[] msgArray = getStringArray("m_StrAnimFrasesConsumoOK");
                message = String.format("%s<br><br>", msgArray[ProgramHelper.currentDay % msgArray.length]);
            } else {
                dialogText.append(String.format("%s<br>", getString(R.string.TXT_GOALS_FAIL)));
                String[] msgArray = getStringArray("m_StrAnimFrasesConsumoBAD");
                message = String.format("%s<br><br>", msgArray[ProgramHelper.currentDay % msgArray.length]);
            }
        }else{
            message = String.format("%s<br><br>", getString(R.string.TXT_MSG_NOCONTROL));
        }
        dialogText.append(message);

        dialogText.append(getString(R.string.TXT_MSG_GRAFICA));

        TherapistDialog.show(dialogText.toString());

        // check achievements
        checkAchievements();
    }

    private void computeGraphPoints() {
        // One point per day from 0 through getNdayD().
        int numDays = PrefsStore.getInstance().getNdayD() + 1;
        goalPoints = new PointF[numDays];
        smokedPoints = new PointF[numDays];
        // The y scale never drops below 30, so low counts are not stretched to fill the plot.
        int maxPointY = 30;

        // The maximum is taken only over days already reached (0..currentDay).
        for (int i = 0; i <= currentDay; ++i) {
            int y = ProgramHelper.getCigarettesSmoked(i);
            if (y > maxPointY)
                maxPointY = y;
        }

        for (int i = 0; i < numDays; ++i) {
            PointF smokedPoint, goalPoint;
            smokedPoint = new PointF();
            goalPoint = new PointF();

            // x spreads days evenly from 0 to 1: with 29 days, day 14 sits at 0.5.
            smokedPoint.x = goalPoint.x = (float) i / (numDays - 1);
            smokedPoint.y = (float) ProgramHelper.getCigarettesSmoked(i) / maxPointY;
            goalPoint.y = (float) ProgramHelper.getDailyObjective(i) / maxPointY;

            smokedPoints[i] = smokedPoint;
            goalPoints[i] = goalPoint;
        }


        // The last x label is the letter D instead of a day number; the last y label is the scale
        // maximum.
        xLabels[8] = "D";
        yLabels[8] = String.valueOf(maxPointY);
        for (int i = 0; i < 8; ++i) {
            // Integer arithmetic, e.g. numDays 29, i 4 gives 1 + 116/8 = 15; maxPointY 30, i 3
            // gives 90/8 = 11.
            xLabels[i] = String.valueOf(1 + numDays * (i) / 8);
            yLabels[i] = String.valueOf(maxPointY * (i) / 8);
        }
    }

    private void checkAchievements() {
        boolean anyDayOverGoal;

        // smoking one
        if (ProgramHelper.getCigarettesSmoked(ProgramHelper.currentDay) <= ProgramHelper.getDailyObjective(ProgramHelper.currentDay))
            PlayGamesManager.getInstance().reportAchievement(
                    "CgkIr5iBuKQGEAIQCA", 100.0f);

        // smoking all
        if (ProgramHelper.currentDay >= 13) {
            anyDayOverGoal = false;
            for (int day = 0; day < 7; ++day)
                if (ProgramHelper.getCigarettesSmoked(ProgramHelper.currentDay - day) > ProgramHelper.getDailyObjective(ProgramHelper.currentDay - day)) {
                    anyDayOverGoal = true;
                    break;
                }
            if (!anyDayOverGoal)
                PlayGamesManager.getInstance().reportAchievement(
                        "CgkIr5iBuKQGEAIQCQ", 100.0f);
        }

        // schedule done
        int numDays = PrefsStore.getInstance().getNdayD();
        // Fires only on day getNdayD() - 1, checking every day from 7 through today against its
        // goal.
        if (ProgramHelper.currentDay == numDays - 1) {
            anyDayOverGoal = false;
            for (int day = 7; day <= ProgramHelper.currentDay; ++day)
                if (ProgramHelper.getCigarettesSmoked(day) > ProgramHelper.getDailyObjective(day)) {
                    anyDayOverGoal = true;
                    break;
                }
            if (!anyDayOverGoal)
                PlayGamesManager.getInstance().reportAchievement(
                        "CgkIr5iBuKQGEAIQCg", 100.0f);
        }
    }

    // translate and scale normalized coordinates for desired graph area
    private static PointF scalePoint(PointF[] points, int i) {
        // Works on a copy so the stored normalized arrays stay unchanged between draws.
        PointF normPoint = new PointF();
        normPoint.set(points[i]);
        normPoint.x = graphLeft + normPoint.x * graphWidth;
        // y is flipped: 0 maps to the plot bottom (graphHeight) and 1 to the top (0).
        normPoint.y = graphHeight - normPoint.y * graphHeight;
        return normPoint;
    }

    @Override
    public void draw(View view, Canvas viewCanvas) {
        Resources rsrc = getResources();

        int bkgClr = rsrc.getColor(R.color.graph_background);
        int textClr = rsrc.getColor(R.color.black);
        // Text height follows the view height, one fortieth of it.
        float textSize = view.getHeight() / 40f;
        int axisClr = rsrc.getColor(R.color.graph_axis);
        int startClr = rsrc.getColor(R.color.graph_start);
        int predictionClr = rsrc.getColor(R.color.graph_prediction);
        int smokedClr = rsrc.getColor(R.color.graph_evolution);
        int currClr = rsrc.getColor(R.color.graph_node);

        // Line widths and the marker diameter are given in dp and converted to pixels for this
        // display.
        int axisWidth = DisplayUtils.dpToPx(this, 1);
        float lineWidth = DisplayUtils.dpToPx(this, 2);
        float currNodeDiameter = DisplayUtils.dpToPx(this, 5);

        ScaledCanvas canvas = new ScaledCanvas(viewCanvas);
        // The canvas receives the view's pixel size so later calls can use the plot's normalized
        // coordinates.
        canvas.setScale(view.getWidth(), view.getHeight());
        canvas.setFont("Helvetica", textSize);
        canvas.setAntiAlias(true);

        canvas.setColor(bkgClr);
        canvas.fillRect(graphLeft, 0, graphWidth, graphHeight);

        canvas.setColor(axisClr);
        canvas.strokeRect(graphLeft, 0, graphWidth, graphHeight);

        canvas.setStrokeWidth(axisWidth);

        // labeling
        canvas.setColor(textClr);
        for (int i = 0; i < 9; ++i) {
            int align;
            // The final x label uses a different alignment code from the tick labels.
            if (i == 8)
                align = 34;
            else
                align = 33;
            // Each x label sits under its tick, offset downward by 8 times canvas.inverseScaleY.
            canvas.drawText(xLabels[i], graphLeft + graphWidth * (i) / 8, graphHeight + canvas.inverseScaleY * 8, align);
        }

        canvas.setColor(textClr);
        // Starts at 1, so the zero y label is never drawn.
        for (int i = 1; i < 9; ++i) {
            int align;
            if (i == 8)
                align = 33;
            else
                align = 17;
            // y labels sit at a fixed x inside the left margin, level with their ticks.
            canvas.drawText(yLabels[i], 0.07423581f, graphHeight - graphHeight * (i) / 8, align);
        }

        canvas.setStrokeWidth(lineWidth);

        // starting line
        canvas.setColor(startClr);
        // Needs at least eight days, since goal index 7 is read; the horizontal line runs from the
        // left edge to that goal point at its height.
        PointF pt = scalePoint(goalPoints, 7);
        canvas.drawLine(graphLeft, pt.y, pt.x, pt.y);

        // prediction line
        drawPolyline(canvas, predictionClr, goalPoints, 7, goalPoints.length);

        // user smokes this line
        drawPolyline(canvas, smokedClr, smokedPoints, 0, currentDay + 1);

        // current node
        canvas.setColor(currClr);
        // The pixel diameter is multiplied by canvas.inverseScaleX, the same way the x label
        // offset uses inverseScaleY.
        float nodeSize = canvas.inverseScaleX * currNodeDiameter;
        PointF currPt = scalePoint(smokedPoints, currentDay);
        canvas.drawCircle(currPt.x, currPt.y, nodeSize);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_state_graph);
        DelegatedDrawView graphView = findViewById(R.id.graphView);
        graphView.setDrawDelegate(this);
        setTaskViews(findViewById(R.id.frameHeader));

        // Fills the point and label arrays that draw indexes without null checks.
        selectDay(0);
    }

}
