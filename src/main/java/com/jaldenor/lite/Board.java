/*
 * Keeps the state and rules of a 9 by 9 board where balls of seven colors move along open paths
 * and runs of five or more equal balls score. The methods share one grid, read as grid[y][x]: 0 is
 * empty, 1 to 7 a ball, -1 to -7 a next-ball cell, and values raised by 30 or 40 carry offsets
 * that % 10 strips away. A move runs as setStrPoint and setEndPoint, then moveBall, which tests
 * the path with findPathNew and snapshots the grid for undoGame; checkScore, displayNextBalls and
 * prepareNextBalls then act on runs and next balls. The hint search, findBestBallsSimpleNew,
 * rebuilds cell lists with sortOutCells and region labels with sortArea before it scores candidate
 * moves and builds the guide line.
 */
package com.jaldenor.lite;

import android.graphics.Point;
import android.text.format.Time;

import java.util.Random;

public class Board {
    /**
     * MAX_CELLS is the side length, so lists sized MAX_CELLS * MAX_CELLS can hold all 81 cells,
     * and guideLine, sized MAX_CELLS, holds one full row, column or diagonal.
     */
    private final int MAX_CELLS = 9;
    private final int MAX_COLOR = 7;
    private final int INIT_BALLS = 5;
    /**
     * Also used by minCellsWin to skip directions where the whole board line through a cell is
     * shorter than a scoring run.
     */
    private final int MIN_BALL_WIN = 5;

    /**
     * The first index is the row. Cells with value <= 0 count as open for paths, regions and empty
     * lists; only positive values block.
     */
    private int grid[][] = new int[MAX_CELLS][MAX_CELLS];

    /**
     * Copy of grid taken by moveBall after the start cell's offset is stripped but before the ball
     * leaves it; undoGame copies it back, restoring the board as it was before the last successful
     * move.
     */
    private int undoGrid[][] = new int[MAX_CELLS][MAX_CELLS];
    /**
     * Region labels written by sortArea: -1 on ball cells, and open cells with the same positive
     * label are joined by orthogonal steps through open cells.
     */
    private int canMoveArea[][] = new int[MAX_CELLS][MAX_CELLS];
    /**
     * Rebuilt from scratch by sortOutCells, and emptyCells also by sortOutEmptyCells, so they
     * reflect the grid only as of the last such call.
     */
    private cellList colorCells = new cellList(MAX_CELLS * MAX_CELLS);
    private cellList emptyCells = new cellList(MAX_CELLS * MAX_CELLS);
    /**
     * Indexed by color minus 1; emptyCellsA[c] holds, without duplicates, the open cells touching
     * in any of eight directions at least one ball of color c + 1.
     */
    private cellList colorCellsA[] = new cellList[MAX_COLOR];
    private cellList emptyCellsA[] = new cellList[MAX_COLOR];
    /**
     * Written by findPathNew from ball to target; its X slots hold rows and its Y slots columns,
     * and its count is the number of steps, one less than the cells stored.
     */
    private cellList curPath = new cellList(MAX_CELLS * MAX_CELLS);
    /**
     * Accumulates the cells of scoring runs found by checkLines; in this class only setWinPathStep
     * resets its count.
     */
    private cellList winPath = new cellList(MAX_CELLS * MAX_CELLS);
    /**
     * Cells of the hinted run, target first until prepareGuideLine sorts them along the line.
     */
    private cellList guideLine = new cellList(MAX_CELLS);
    /**
     * 255 lies outside the board, so isInside rejects these points until a hint search or a caller
     * sets them.
     */
    private Point strPoint = new Point(255, 255);
    private Point endPoint = new Point(255, 255);
    /**
     * Holds up to three next balls; colors are stored as the negative grid values, so the 0 that
     * isNextBall returns for no match cannot clash with a color.
     */
    private nextBalls nextBallPoints = new nextBalls(3);
    private int saveColorStr;
    private int highScore = 1000;
    private int curScore = 0;
    private int curScoreUndo = 0;
    private int coinScore = 0;
    private int comboScore = 0;
    private boolean winGame = false;
    private boolean newGame = true;
    /**
     * Wall-clock milliseconds stamped by newGame and undoGame.
     */
    private long guideTime = 0;
    private long playTime = 0;

    public Board() {
        for (int i = 0; i < MAX_COLOR; i++) {
            colorCellsA[i] = new cellList(MAX_CELLS * MAX_CELLS);
            emptyCellsA[i] = new cellList(MAX_CELLS * MAX_CELLS);
        }
    }

    /**
     * A negative value also registers the cell as a next ball, but only while fewer than three are
     * registered; the argument order x, y is the reverse of the grid's index order.
     */
    public void setA(int x, int y, int value) {
        grid[y][x] = value;
        if (value < 0) setNextBallPointData(x, y, value);
    }

    /**
     * Writes at index getStepNum(), so a fresh line needs setGuideLineStep(0) first, as
     * prepareGuideLine does.
     */
    public void setGuideLineData(int x, int y) {
        guideLine.setXY(guideLine.getStepNum(), x, y);
    }

    public void setStrPoint(int x, int y) {
        strPoint.x = x;
        strPoint.y = y;
    }

    public void setEndPoint(int x, int y) {
        endPoint.x = x;
        endPoint.y = y;
    }

    /**
     * Ignored once three next balls are registered, which caps setA, undoGame and prepareNextBalls
     * at three entries.
     */
    public void setNextBallPointData(int x, int y, int color) {
        int step = nextBallPoints.getStepNum();
        if (step < 3) {
            nextBallPoints.setColor(step, color);
            nextBallPoints.setXY(step, x, y);
        }
    }

    public int getA(int x, int y) {
        return grid[y][x];
    }

    public int getSaveColorStr() {
        return saveColorStr;
    }

    public int getCurPathStep() {
        return curPath.getStepNum();
    }

    /**
     * Because findPathNew stores rows in the X slots, this returns the row of the given step.
     */
    public int getCurPathX(int step) {
        return curPath.getX(step);
    }

    /**
     * Returns the column of the given step, for the same reason.
     */
    public int getCurPathY(int step) {
        return curPath.getY(step);
    }

    public int getWinPathStep() {
        return winPath.getStepNum();
    }

    public void setWinPathStep(int step) {
        winPath.setStepNum(step);
    }

    public int getWinPathX(int step) {
        return winPath.getX(step);
    }

    public int getWinPathY(int step) {
        return winPath.getY(step);
    }

    public int getGuideLineStep() {
        return guideLine.getStepNum();
    }

    public void setGuideLineStep(int step) {
        guideLine.setStepNum(step);
    }

    public int getGuideLineX(int step) {
        return guideLine.getX(step);
    }

    public int getGuideLineY(int step) {
        return guideLine.getY(step);
    }

    public int getStrPointX() {
        return strPoint.x;
    }

    public int getStrPointY() {
        return strPoint.y;
    }

    public int getEndPointX() {
        return endPoint.x;
    }

    public int getEndPointY() {
        return endPoint.y;
    }

    public int getNextBallPointStep() {
        return nextBallPoints.getStepNum();
    }

    public void setNextBallPointStep(int step) {
        nextBallPoints.setStepNum(step);
    }

    public int getNextBallPointX(int step) {
        return nextBallPoints.getX(step);
    }

    public int getNextBallPointY(int step) {
        return nextBallPoints.getY(step);
    }

    public int getNextBallPointColor(int step) {
        return nextBallPoints.getColor(step);
    }

    /**
     * Returns the array held by nextBallPoints itself, so writes through it change the board's
     * next-ball colors.
     */
    public int[] getNextBallPointColors() {
        return nextBallPoints.color;
    }

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    public int getCurScore() {
        return curScore;
    }

    public void setCurScore(int curScore) {
        this.curScore = curScore;
    }

    public int getCoinScore() {
        return coinScore;
    }

    public void setCoinScore(int coinScore) {
        this.coinScore = coinScore;
    }

    public boolean getWinGame() {
        return winGame;
    }

    public void setWinGame(boolean winGame) {
        this.winGame = winGame;
    }

    public boolean getNewGame() {
        return newGame;
    }

    public void setNewGame(boolean newGame) {
        this.newGame = newGame;
    }

    public long getGuideTime() {
        return guideTime;
    }

    public void setGuideTime(long guideTime) {
        this.guideTime = guideTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getComboScore() {
        return comboScore;
    }

    public void setComboScore(int comboScore) {
        this.comboScore = comboScore;
    }

    /**
     * Resets scores, flags and the guide line, stamps guideTime with the current wall-clock
     * milliseconds, then places five random balls; prepareNextBalls finds no negative cell after
     * that clear and so announces three next balls. highScore and playTime are left unchanged.
     */
    public void newGame() {
        comboScore = 0;
        curScore = 0;
        coinScore = 0;
        winGame = false;
        newGame = true;
        guideLine.stepNum = 0;

        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        guideTime = time.toMillis(false);

        initBallsOnBoard();
        prepareNextBalls();
    }

    /**
     * The count goes to 0 first so the loop below re-registers the snapshot's negative cells as
     * next balls, up to three, in column-major order.
     */
    public void undoGame() {
        setNextBallPointStep(0);
        for (int i = 0; i < MAX_CELLS; i++) {
            for (int j = 0; j < MAX_CELLS; j++) {
                grid[j][i] = undoGrid[j][i];
                if (grid[j][i] < 0) {
                    setNextBallPointData(i, j, grid[j][i]);
                }
            }
        }
        // The combo drops by one rather than returning to its value before the move.
        curScore = curScoreUndo;
        if (comboScore > 0) {
            comboScore--;
        }
        winGame = false;
        guideLine.stepNum = 0;
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        guideTime = time.toMillis(false);
    }

    /**
     * Succeeds only when both points are on the board and findPathNew finds a route, which also
     * requires a ball at the start and an open cell at the end. On success the ball's value goes
     * to saveColorStr and the start cell is emptied; the end cell is not written here.
     */
    public boolean moveBall() {
        int strPX = getStrPointX();
        int strPY = getStrPointY();
        int endPX = getEndPointX();
        int endPY = getEndPointY();

        if (isInside(strPX, strPY) && isInside(endPX, endPY) && findPathNew(strPY, strPX, endPY, endPX)) {
            newGame = false;
            // Stripping first means the undo snapshot and saveColorStr hold the plain color, not
            // an offset value.
            grid[strPY][strPX] = grid[strPY][strPX] % 10;

            for (int i = 0; i < MAX_CELLS; i++) {
                for (int j = 0; j < MAX_CELLS; j++) {
                    undoGrid[j][i] = grid[j][i];
                }
            }
            curScoreUndo = curScore;
            saveColorStr = grid[strPY][strPX];
            grid[strPY][strPX] = 0;
            return true;
        }
        return false;
    }

    /**
     * Tries every reachable move of every ball to an open cell next to balls of its color and
     * keeps the best in strPoint and endPoint, then builds the guide line at that target. The
     * score is -own + other - 1 + bonus: own is the run the ball sits in now, other the longest
     * run of any other color through its cell, and bonus ten times the run at the target when it
     * reaches five, else twice it.
     */
    public void findBestBallsSimpleNew() {
        int i, j;
        int k, l, z, colorIndex;
        int bestScore = 0;
        int tmp;
        int lines[] = new int[MAX_COLOR + 1];

        // Both calls must come before the scan: the loops read colorCells and emptyCellsA, and
        // canMove reads canMoveArea.
        sortOutCells();
        sortArea(grid, canMoveArea);

        for (i = 0; i < colorCells.getStepNum(); i++) {
            z = colorCells.getX(i);
            l = colorCells.getY(i);
            // % 10 maps offset values such as 32 to color 2, giving an index from 0 to 6.
            colorIndex = grid[l][z] % 10 - 1;
            for (j = 0; j < emptyCellsA[colorIndex].getStepNum(); j++) {
                z = emptyCellsA[colorIndex].getX(j);
                l = emptyCellsA[colorIndex].getY(j);
                // Only targets the ball can reach through open cells are scored.
                if (canMove(canMoveArea, colorCells.getX(i), colorCells.getY(i), z, l)) {
                    tmp = countBallsInLine(colorCells.getX(i), colorCells.getY(i), grid[colorCells.getY(i)][colorCells.getX(i)], colorCells.getX(i), colorCells.getY(i));
                    int lineBefore = 0;
                    for (k = 1; k <= MAX_COLOR; k++) {
                        if (k == grid[colorCells.getY(i)][colorCells.getX(i)] % 10) continue;
                        lines[k] = countBallsInLine(colorCells.getX(i), colorCells.getY(i), k, colorCells.getX(i), colorCells.getY(i));
                        if (lineBefore < lines[k]) lineBefore = lines[k];
                    }

                    // Passing the ball's own cell as the stop cell keeps it out of the run it
                    // would leave. Example: a lone ball with no other color beside it (own 1,
                    // other 1) moved next to a row of three of its color gives lineAfter 4, bonus
                    // 8 and score -1 + 1 - 1 + 8 = 7; completing a run of five gives bonus 50 and
                    // score 49.
                    int lineAfter = countBallsInLine(z, l, grid[colorCells.getY(i)][colorCells.getX(i)], colorCells.getX(i), colorCells.getY(i));
                    int bonus = 0;
                    if (lineAfter >= MIN_BALL_WIN) {
                        bonus = 10 * lineAfter;
                        tmp = -tmp + lineBefore - 1 + bonus;
                    } else {
                        bonus = 2 * lineAfter;
                        tmp = -tmp + lineBefore - 1 + bonus;
                    }

                    // bestScore starts at 0, so only a strictly positive score sets a hint.
                    if (bestScore < tmp) {
                        bestScore = tmp;
                        setStrPoint(colorCells.getX(i), colorCells.getY(i));
                        setEndPoint(z, l);
                    }
                }
            }
        }
        // At construction both points are (255, 255), so no guide line is built until a hint
        // search or a caller has set them.
        if (isInside(endPoint.x, endPoint.y) && isInside(strPoint.x, strPoint.y)) {
            prepareGuideLine(endPoint.x, endPoint.y, grid[strPoint.y][strPoint.x]);
        }
    }

    /**
     * Finds, among directions with room for five, the longest run of color through the target (x,
     * y), counting the target itself, and stores it in guideLine, target first, then sorted along
     * the line. a counts the target plus matches ahead, b is minus the matches behind, so a - b is
     * the run length.
     */
    private void prepareGuideLine(int x, int y, int color) {
        int k, a, b, x1, y1;
        int dirx[] = {0, 1, 1, 1};
        int diry[] = {1, 0, -1, 1};
        int lineW = 0;
        setGuideLineStep(0);
        setGuideLineData(x, y);
        for (k = 0; k < dirx.length; k++) {
            if (minCellsWin(x, y, dirx[k], diry[k]) == true) {
                x1 = x;
                y1 = y;
                a = 1;
                while (true) {
                    x1 = x1 + dirx[k];
                    y1 = y1 + diry[k];
                    if (isInside(x1, y1) && Math.abs(grid[y1][x1] % 10) == Math.abs(color) % 10) {
                        a++;
                    } else {
                        break;
                    }
                }
                x1 = x;
                y1 = y;
                b = 0;
                while (true) {
                    x1 = x1 - dirx[k];
                    y1 = y1 - diry[k];
                    if (isInside(x1, y1) && Math.abs(grid[y1][x1] % 10) == Math.abs(color) % 10) {
                        b--;
                    } else {
                        break;
                    }
                }

                // The walk restarts from the first non-match behind the target, crossing the run
                // from its far end; the target cell is skipped rather than tested, so it is not
                // added twice and, when its value does not match, does not end the walk.
                if (lineW < a - b) {
                    lineW = a - b;
                    setGuideLineStep(1);
                    while (true) {
                        x1 = x1 + dirx[k];
                        y1 = y1 + diry[k];
                        if (isInside(x1, y1)) {
                            if (x1 != x || y1 != y) {
                                if (Math.abs(grid[y1][x1] % 10) == Math.abs(color) % 10) {
                                    setGuideLineData(x1, y1);
                                } else {
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Example: target (4,4) with color-2 balls at (3,4), (5,4) and (6,4) gives entries (4,4),
        // (3,4), (5,4), (6,4); their x values differ, so sortLinesX orders them (3,4) to (6,4).
        // Equal x in the first two entries means a vertical run, sorted by y.
        if (getGuideLineX(0) == getGuideLineX(1)) {
            sortLinesY();
        } else {
            sortLinesX();
        }
    }

    /**
     * Exchange sort on x over the guideLine entries, swapping Point references in the cells array
     * in place.
     */
    private void sortLinesX() {
        Point tmpP = new Point(255, 255);
        int tmpI, tmpJ;

        for (tmpI = 0; tmpI < guideLine.getStepNum(); tmpI++) {
            for (tmpJ = tmpI + 1; tmpJ < guideLine.getStepNum(); tmpJ++) {
                if (getGuideLineX(tmpI) > getGuideLineX(tmpJ)) {
                    tmpP = guideLine.cells[tmpI];
                    guideLine.cells[tmpI] = guideLine.cells[tmpJ];
                    guideLine.cells[tmpJ] = tmpP;
                }
            }
        }
    }

    /**
     * Same exchange sort, keyed on y, for vertical runs.
     */
    private void sortLinesY() {
        Point tmpP = new Point(255, 255);
        int tmpI, tmpJ;

        for (tmpI = 0; tmpI < guideLine.getStepNum(); tmpI++) {
            for (tmpJ = tmpI + 1; tmpJ < guideLine.getStepNum(); tmpJ++) {
                if (getGuideLineY(tmpI) > getGuideLineY(tmpJ)) {
                    tmpP = guideLine.cells[tmpI];
                    guideLine.cells[tmpI] = guideLine.cells[tmpJ];
                    guideLine.cells[tmpJ] = tmpP;
                }
            }
        }
    }

    /**
     * Clears all 81 cells, then draws cell numbers 1 to 81 until five distinct cells hold a random
     * color 1 to 7; a draw on an occupied cell is simply repeated. Example: 23 gives x = 22 % 9 =
     * 4 and y = (23 - 4 - 1) / 9 = 2.
     */
    private void initBallsOnBoard() {
        int tmpX, tmpY;
        int emptyCells = MAX_CELLS * MAX_CELLS;
        int usedCells = 0;

        for (int i = 0; i < MAX_CELLS; i++) {
            for (int j = 0; j < MAX_CELLS; j++) {
                setA(i, j, 0);
            }
        }
        Random rand = new Random();

        do {
            int nCell = rand.nextInt(emptyCells) + 1;
            tmpX = ((nCell - 1) % MAX_CELLS);
            tmpY = (nCell - tmpX - 1) / MAX_CELLS;
            if (getA(tmpX, tmpY) == 0) {
                setA(tmpX, tmpY, rand.nextInt(MAX_COLOR) + 1);
                usedCells++;
            }
        } while (usedCells < INIT_BALLS);
    }

    /**
     * Returns the run of color through (x, y) over four directions, counting (x, y) as 1 whatever
     * it holds. Colors match on the absolute value of % 10, so offset cells and negative next-ball
     * cells of that color count. A walk stops on reaching (ballx, bally), leaving out that cell
     * and all beyond it; when it equals (x, y) nothing is left out, since the walks move away from
     * it.
     */
    private int countBallsInLine(int x, int y, int color, int ballx, int bally) {
        int i, j;
        int curLine = 0;
        int maxLine = 0;
        int k;
        int dirx[] = {0, 1, 1, 1};
        int diry[] = {-1, -1, 0, 1};


        for (k = 0; k < dirx.length; k++) {
            if (minCellsWin(x, y, dirx[k], diry[k]) == true) {
                i = x;
                j = y;
                curLine = 1;
                while (true) {
                    i = i + dirx[k];
                    j = j + diry[k];
                    if (isInside(i, j) && Math.abs(grid[j][i] % 10) == Math.abs(color) % 10) {
                        if (i != ballx || j != bally) {
                            curLine++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                i = x;
                j = y;
                while (true) {
                    i = i - dirx[k];
                    j = j - diry[k];
                    if (isInside(i, j) && Math.abs(grid[j][i] % 10) == Math.abs(color) % 10) {
                        if (i != ballx || j != bally) {
                            curLine++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Several winning lines through one cell add up
                if (curLine >= MIN_BALL_WIN) {
                    // Below five only the longest run is kept, and it never replaces a scoring
                    // one: runs 3 then 5 give 5, while runs 5 and 6 give 11.
                    if (maxLine >= MIN_BALL_WIN) {
                        maxLine += curLine;
                    } else {
                        maxLine = curLine;
                    }
                } else if (maxLine < curLine) {
                    maxLine = curLine;
                }
            }
        }
        return maxLine;
    }

    /**
     * Counts the board cells on the whole line through (x, y) in this direction, (x, y) included,
     * and accepts it when at least five fit. Example: from corner (0, 0), direction (1, -1) leaves
     * the board both ways, so a = 1 and the direction is skipped; rows and columns always have
     * nine.
     */
    private boolean minCellsWin(int x, int y, int dirx, int diry) {
        int x1, y1;
        int a = 1;

        x1 = x;
        y1 = y;
        while (true) {
            x1 = x1 + dirx;
            y1 = y1 + diry;
            if (isInside(x1, y1)) {
                a++;
            } else {
                break;
            }
        }
        x1 = x;
        y1 = y;
        while (true) {
            x1 = x1 - dirx;
            y1 = y1 - diry;
            if (isInside(x1, y1)) {
                a++;
            } else {
                break;
            }
        }
        return a > MIN_BALL_WIN - 1;
    }

    /**
     * Replaces every emptyColor with fillColor across all columns of rows 0 through nn only; rows
     * below are left as they are.
     */
    private void fillMatrix(int matrix[][], int fillColor, int emptyColor, int nn) {
        for (int i = 0; i <= nn; i++) {
            for (int j = 0; j < MAX_CELLS; j++) {
                if (matrix[i][j] == emptyColor) {
                    matrix[i][j] = fillColor;
                }
            }
        }
    }

    /**
     * Labels 4-connected regions of open cells (value <= 0) in one row-major pass, and ball cells
     * get -1. Each open cell passes its label right and down. When its right neighbour already
     * carries another label, rows 0 through j + 1 (which already holds labels passed down) are
     * relabelled to merge the two regions.
     */
    private void sortArea(int grid[][], int canMoveArea[][]) {
        int curArea;
        int i, j;
        boolean firstEmpty = true;

        curArea = 1;
        for (j = 0; j < MAX_CELLS; j++) {
            for (i = 0; i < MAX_CELLS; i++) {
                if (grid[j][i] > 0) {
                    // Balls get -1 so the neighbour tests below never spread labels into them;
                    // open cells start at 0, meaning unlabelled.
                    canMoveArea[j][i] = -1;
                } else {
                    canMoveArea[j][i] = 0;
                }
            }
        }
        for (j = 0; j < MAX_CELLS; j++) {
            for (i = 0; i < MAX_CELLS; i++) {
                // The first open cell in scan order takes label 1 here, so labels start at 1
                // instead of the else branch raising curArea to 2.
                if (firstEmpty && grid[j][i] <= 0) {
                    canMoveArea[j][i] = curArea;
                    firstEmpty = false;
                }
                if (grid[j][i] <= 0) {
                    if (canMoveArea[j][i] != 0) {
                        if (i + 1 < MAX_CELLS && canMoveArea[j][i + 1] != -1) {
                            if (grid[j][i + 1] <= 0 && canMoveArea[j][i + 1] == 0) {
                                canMoveArea[j][i + 1] = canMoveArea[j][i];
                            }
                            // After the step above, an open right neighbour with a different label
                            // belongs to a region met earlier, so its label is merged into this
                            // one.
                            if (grid[j][i + 1] <= 0 && canMoveArea[j][i + 1] != canMoveArea[j][i]) {
                                fillMatrix(canMoveArea, canMoveArea[j][i], canMoveArea[j][i + 1], Math.min(j + 1, MAX_CELLS - 1));
                            }
                        }
                        if (j + 1 < MAX_CELLS && canMoveArea[j + 1][i] != -1) {
                            if (grid[j + 1][i] <= 0 && canMoveArea[j + 1][i] == 0) {
                                canMoveArea[j + 1][i] = canMoveArea[j][i];
                            }
                        }
                    } else {
                        // An open cell reached neither from its left nor from above opens a new
                        // region.
                        ++curArea;
                        canMoveArea[j][i] = curArea;
                        if (i + 1 < MAX_CELLS && canMoveArea[j][i + 1] != -1) {
                            if (grid[j][i + 1] <= 0 && canMoveArea[j][i + 1] == 0) {
                                canMoveArea[j][i + 1] = canMoveArea[j][i];
                            }
                            if (grid[j][i + 1] <= 0 && canMoveArea[j][i + 1] != canMoveArea[j][i]) {
                                fillMatrix(canMoveArea, canMoveArea[j][i], canMoveArea[j][i + 1], Math.min(j + 1, MAX_CELLS - 1));
                            }
                        }
                        if (j + 1 < MAX_CELLS && canMoveArea[j + 1][i] != -1) {
                            if (grid[j + 1][i] <= 0 && canMoveArea[j + 1][i] == 0) {
                                canMoveArea[j + 1][i] = canMoveArea[j][i];
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when some orthogonal neighbour of the ball lies on the board and shares the target's
     * region label, so the ball can step into the target's region; ball neighbours, labelled -1,
     * never count.
     */
    private boolean canMove(int canMoveArea[][], int strX, int strY, int endX, int endY) {
        int dirx[] = {0, 1, 0, -1};
        int diry[] = {-1, 0, 1, 0};
        boolean a = false;

        for (int i = 0; i < dirx.length; i++) {
            if (isInside(dirx[i] + strX, diry[i] + strY)) {
                if (isInside(endX, endY)) {
                    if (canMoveArea[diry[i] + strY][dirx[i] + strX] != -1 && canMoveArea[diry[i] + strY][dirx[i] + strX] == canMoveArea[endY][endX]) {
                        a = true;
                        break;
                    }
                }
            }
        }
        return a;
    }

    /**
     * Appends to winPath every run of five or more cells holding exactly grid[y][x], in each of
     * four directions, without repeating cells already present, such as the shared centre of
     * crossing runs. Unlike countBallsInLine it compares raw values, so an offset cell does not
     * match a plain one.
     */
    private void checkLines(int x, int y) {
        int k, i, j, tmp, l;
        int dirx[] = {0, 1, 1, 1};
        int diry[] = {1, 0, -1, 1};

        for (i = 0; i < dirx.length; i++) {
            tmp = 0;
            j = x;
            l = y;
            while (true) {
                j += dirx[i];
                l += diry[i];
                if (isInside(j, l) && grid[l][j] == grid[y][x]) {
                    tmp++;
                } else {
                    break;
                }
            }

            j = x;
            l = y;
            while (true) {
                j -= dirx[i];
                l -= diry[i];
                if (isInside(j, l) && grid[l][j] == grid[y][x]) {
                    tmp++;
                } else {
                    break;
                }
            }
            tmp++;
            // After the backward walk, (j, l) is the first non-match behind the run, so stepping
            // forward tmp times visits exactly the run. Example: three matches ahead and one
            // behind give tmp 5, and five cells are added.
            if (tmp >= MIN_BALL_WIN) {
                k = winPath.getStepNum();
                do {
                    --tmp;
                    j += dirx[i];
                    l += diry[i];
                    if (!isInPath(j, l, winPath)) {
                        winPath.cells[k].x = j;
                        winPath.cells[k].y = l;
                        winPath.stepNum = ++k;
                    }
                } while (tmp > 0);
            }
        }
    }

    /**
     * If winPath already holds five or more cells, the bar rises to that count plus five, so a
     * later call scores only by adding another full run. Matching cells below 10 are raised by 30,
     * which % 10 undoes elsewhere.
     */
    public boolean checkScore(int a, int b) {
        int min = MIN_BALL_WIN;

        if (getWinPathStep() >= MIN_BALL_WIN) {
            min = MIN_BALL_WIN + getWinPathStep();
        }
        checkLines(a, b);
        if (getWinPathStep() >= min) {
            // Mark the balls of the winning lines
            for (int i = 0; i < getWinPathStep(); i++) {
                if (grid[getWinPathY(i)][getWinPathX(i)] < 10) {
                    grid[getWinPathY(i)][getWinPathX(i)] += 30;
                }
            }
            // The combo rises before scoring, so it multiplies this win too. With n the whole
            // winPath count, earlier cells included, the score is n * combo for exactly five, else
            // n * (n - 4) * combo: six cells at combo 1 give 12, nine at combo 2 give 90.
            ++comboScore;
            if (winPath.getStepNum() == MIN_BALL_WIN) {
                curScore += winPath.getStepNum() * comboScore;
            } else {
                curScore += winPath.getStepNum() * (winPath.getStepNum() - MIN_BALL_WIN + 1) * comboScore;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false without change while any negative cell remains, so next balls are announced
     * only when none is left. With three or fewer open cells it sets winGame and returns false.
     * Otherwise it draws random cells holding 0, redrawing ones already taken, and writes random
     * negative colors until three are registered.
     */
    public boolean prepareNextBalls() {
        int n = -1;

        for (int i = 0; i < MAX_CELLS; i++) {
            for (int j = 0; j < MAX_CELLS; j++) {
                if (grid[j][i] < 0) {
                    n = 0;
                    break;
                }
            }
            if (n == 0) break;
        }
        if (n == 0) {
            return false;
        }
        sortOutEmptyCells();

        if (emptyCells.getStepNum() <= 3) {
            winGame = true;
            return false;
        }
        Random rand = new Random();
        int nCell, tmpX, tmpY;

        setNextBallPointStep(0);
        do {
            nCell = rand.nextInt(emptyCells.getStepNum());
            tmpX = emptyCells.getX(nCell);
            tmpY = emptyCells.getY(nCell);
            if (grid[tmpY][tmpX] == 0) {
                grid[tmpY][tmpX] = -(rand.nextInt(MAX_COLOR) + 1);
                setNextBallPointData(tmpX, tmpY, grid[tmpY][tmpX]);
            }
        } while (getNextBallPointStep() < 3);
        return true;
    }

    /**
     * Moves next ball i to a random cell holding exactly 0 and writes 40 minus its color there;
     * colors are stored negative, so -3 gives 43, which % 10 reads as 3. Open cells with next-ball
     * values are in emptyCells but fail the 0 test and are redrawn. With one open cell or none,
     * winGame is set and nothing moves.
     */
    public boolean displayNextBallsCover(int i) {
        int nCell;
        int tmpX, tmpY;

        sortOutEmptyCells();
        if (emptyCells.getStepNum() <= 1) {
            winGame = true;
            return false;
        }
        Random rand = new Random();
        do {
            nCell = rand.nextInt(emptyCells.getStepNum());
            tmpX = emptyCells.getX(nCell);
            tmpY = emptyCells.getY(nCell);
        } while (grid[tmpY][tmpX] != 0);

        nextBallPoints.cells[i].x = tmpX;
        nextBallPoints.cells[i].y = tmpY;
        grid[tmpY][tmpX] = -nextBallPoints.color[i] + 40;
        return true;
    }

    /**
     * Each registered next ball whose cell still holds a negative value becomes its color plus 40,
     * for example -5 to 45; when the cell no longer holds a negative value, displayNextBallsCover
     * places that ball elsewhere.
     */
    public void displayNextBalls() {
        int tmpX, tmpY;

        for (int i = 0; i < getNextBallPointStep(); i++) {
            tmpX = getNextBallPointX(i);
            tmpY = getNextBallPointY(i);
            if (grid[tmpY][tmpX] < 0) {
                grid[tmpY][tmpX] = Math.abs(grid[tmpY][tmpX]) + 40;
            } else {
                displayNextBallsCover(i);
            }
        }
    }

    /**
     * Rebuilds emptyCells column by column with every cell <= 0, next-ball cells included.
     */
    public void sortOutEmptyCells() {
        emptyCells.stepNum = 0;

        for (int i = 0; i < MAX_CELLS; i++) {
            for (int j = 0; j < MAX_CELLS; j++) {
                if (grid[j][i] <= 0) {
                    emptyCells.setXY(emptyCells.getStepNum(), i, j);
                }
            }
        }
    }

    /**
     * Splits the grid into colorCells and emptyCells, then fills the per-color lists: each ball
     * joins its color's list, and its open neighbours in eight directions, each of four directions
     * tested both ways, join that color's empty list once, using a linear duplicate scan.
     */
    public void sortOutCells() {
        int k, l, x, y;
        int dirx[] = {0, 1, 1, 1};
        int diry[] = {-1, -1, 0, 1};

        emptyCells.setStepNum(0);
        colorCells.setStepNum(0);

        for (int i = 0; i < MAX_CELLS; i++) {
            for (int j = 0; j < MAX_CELLS; j++) {
                if (grid[j][i] > 0) {
                    colorCells.setXY(colorCells.getStepNum(), i, j);
                } else {
                    emptyCells.setXY(emptyCells.getStepNum(), i, j);
                }
            }
        }
        for (k = 0; k < MAX_COLOR; k++) {
            emptyCellsA[k].setStepNum(0);
            colorCellsA[k].setStepNum(0);
        }
        for (int i = 0; i < colorCells.getStepNum(); i++) {
            x = colorCells.getX(i);
            y = colorCells.getY(i);
            k = grid[y][x] % 10;
            // A positive value that is a multiple of 10 gives k - 1 = -1; the catch skips that
            // cell.
            try {
                colorCellsA[k - 1].setXY(colorCellsA[k - 1].getStepNum(), x, y);
                for (l = 0; l < dirx.length; l++) {
                    if (isInside(dirx[l] + x, diry[l] + y) && grid[diry[l] + y][dirx[l] + x] <= 0 && !isInPath(dirx[l] + x, diry[l] + y, emptyCellsA[k - 1])) {
                        emptyCellsA[k - 1].setXY(emptyCellsA[k - 1].getStepNum(), dirx[l] + x, diry[l] + y);
                    }
                    if (isInside(x - dirx[l], y - diry[l]) && grid[y - diry[l]][x - dirx[l]] <= 0 && !isInPath(x - dirx[l], y - diry[l], emptyCellsA[k - 1])) {
                        emptyCellsA[k - 1].setXY(emptyCellsA[k - 1].getStepNum(), x - dirx[l], y - diry[l]);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                continue;
            }
        }
    }

    /**
     * % 10 removes the added offsets, turning 32 into 2 and 43 into 3; 0 and negative values from
     * -1 to -9 stay as they are.
     */
    public void returnNormalBall() {
        for (int i = 0; i < MAX_CELLS; i++) {
            for (int j = 0; j < MAX_CELLS; j++) {
                grid[j][i] = grid[j][i] % 10;
            }
        }
    }

    public int getMaxCells() {
        return MAX_CELLS;
    }

    public int getMaxColor() {
        return MAX_COLOR;
    }

    public int getMinBallWin() {
        return MIN_BALL_WIN;
    }

    /**
     * Called with both (x, y) and (row, column) order; the board is square, so either works.
     */
    public boolean isInside(int x, int y) {
        if (x < 0 || x >= MAX_CELLS) {
            return false;
        }
        if (y < 0 || y >= MAX_CELLS) {
            return false;
        }
        return true;
    }

    /**
     * Breadth-first search over orthogonal steps through cells <= 0, run from the target so that,
     * once the ball's cell is reached, the prev arrays lead straight from ball to target. Returns
     * false unless the start holds a ball and the target is open, or when the queue runs dry.
     * prevRow -1 marks unvisited cells and -2 the target, which ends the walk back.
     */
    public boolean findPathNew(int strRow, int strCol, int endRow, int endCol) {
        int curRow, curCol;
        int nRow, nCol;
        int i, k;
        int head = 0;
        int tail = 0;
        int prevRow[][] = new int[MAX_CELLS][MAX_CELLS];
        int prevCol[][] = new int[MAX_CELLS][MAX_CELLS];
        int queueRow[] = new int[MAX_CELLS * MAX_CELLS];
        int queueCol[] = new int[MAX_CELLS * MAX_CELLS];
        int dirRow[] = {1, 0, -1, 0};
        int dirCol[] = {0, 1, 0, -1};

        if (grid[strRow][strCol] <= 0 || grid[endRow][endCol] > 0)
            return false;

        for (i = 0; i < MAX_CELLS; i++) {
            for (k = 0; k < MAX_CELLS; k++) {
                prevRow[i][k] = -1;
            }
        }
        curPath.setStepNum(0);

        // Breadth-first search from the target cell back to the ball
        queueRow[0] = endRow;
        queueCol[0] = endCol;
        prevRow[endRow][endCol] = -2;
        while (true) {
            nRow = queueRow[head];
            nCol = queueCol[head];
            head++;
            for (k = 0; k < dirRow.length; k++) {
                curRow = nRow + dirRow[k];
                curCol = nCol + dirCol[k];
                // The ball's cell is tested before the open-cell rule, since it holds a ball and
                // would otherwise be refused.
                if (curRow == strRow && curCol == strCol) {
                    prevRow[strRow][strCol] = nRow;
                    prevCol[strRow][strCol] = nCol;
                    i = 0;
                    while (true) {
                        curPath.setX(i, strRow);
                        curPath.setY(i, strCol);
                        i++;
                        int next = prevRow[strRow][strCol];
                        if (next == -2) {
                            // Example: with the target next to the ball, the walk stores ball then
                            // target, i reaches 2, and the count is set to 1, the number of steps.
                            curPath.setStepNum(i - 1);
                            return true;
                        }
                        strCol = prevCol[strRow][strCol];
                        strRow = next;
                    }
                }
                if (isInside(curRow, curCol) && prevRow[curRow][curCol] == -1 && grid[curRow][curCol] <= 0) {
                    // Each cell enters the queue at most once, as it is marked visited here, so 81
                    // slots suffice.
                    tail++;
                    queueRow[tail] = curRow;
                    queueCol[tail] = curCol;
                    prevRow[curRow][curCol] = nRow;
                    prevCol[curRow][curCol] = nCol;
                }
            }
            // head passing tail means every reachable open cell was expanded without meeting the
            // ball.
            if (head > tail) {
                return false;
            }
        }
    }

    /**
     * Linear scan over the first getStepNum entries of obj.
     */
    public boolean isInPath(int x, int y, cellList obj) {
        int i;

        for (i = 0; i < obj.getStepNum(); i++) {
            if (x == obj.getX(i) && y == obj.getY(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored negative color of the next ball at (i, j), or 0 when none is registered
     * there.
     */
    public int isNextBall(int i, int j) {
        for (int k = 0; k < getNextBallPointStep(); k++) {
            if (getNextBallPointX(k) == i && getNextBallPointY(k) == j) {
                return getNextBallPointColor(k);
            }
        }
        return 0;
    }
}
