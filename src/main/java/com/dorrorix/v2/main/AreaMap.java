package com.dorrorix.v2.main;

import android.content.Context;

import com.dorrorix.v2.glview.GlobalView;

/**
 * One zone (area to clean) or virtual wall (area the robot keeps out of): a four-corner region in
 * world coordinates, drawn as a hatched fill (WallTexture) with an outline (WallLine).
 * Corners go round the region: 0 and 2 are opposite, as are 1 and 3.
 */
public class AreaMap extends BaseMap {
    private static final int CORNERS = 4;

    private final boolean mWall;
    private final int mId;
    private final int mType;
    /**
     * Always exactly four corners. processPose copies only the first eight floats and throws on a
     * shorter array.
     */
    private final float[] mPoints = new float[CORNERS * 2];

    private final WallLine mWallLine;
    private WallTexture mWallTexture;
    private boolean mTextureReady;

    /**
     * @param points world coordinates x0, y0, ... x3, y3
     */
    public AreaMap(Context context, boolean isWall, int id, int type, float[] points, float resolution) {
        super(context);
        mWall = isWall;
        mId = id;
        mType = type;
        // Set before processPose, which divides by it.
        mResolution = resolution;
        mWallLine = new WallLine(context);
        mWallTexture = new WallTexture(context);
        processPose(points);
    }

    public boolean isWall() {
        return mWall;
    }

    public int getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    /**
     * The corners in world coordinates, x0, y0, ... x3, y3.
     */
    public float[] getPoints() {
        // A copy, so callers cannot move corners without the GL geometry being laid out again.
        return mPoints.clone();
    }

    /**
     * The region as sent to the robot: id, type, count, x0, y0, ... x3, y3.
     */
    public float[] getAreaData() {
        // For example, id 3 and type 1 give 11 floats: 3, 1, 4, then the eight coordinates.
        float[] data = new float[3 + mPoints.length];
        data[0] = mId;
        data[1] = mType;
        data[2] = CORNERS;
        System.arraycopy(mPoints, 0, data, 3, mPoints.length);
        return data;
    }

    @Override
    public void setResolution(float resolution) {
        super.setResolution(resolution);
        // The world corners stay as they are; only their GL layout follows the new resolution.
        processPose(mPoints);
    }

    /**
     * Takes four corners in world coordinates and lays out the outline and the fill in GL units.
     */
    @Override
    public void processPose(float[] pose) {
        System.arraycopy(pose, 0, mPoints, 0, mPoints.length);
        float[] gl = new float[mPoints.length];
        for (int i = 0; i < gl.length; i++) {
            // For example, 2.0 at resolution 0.05 with screen resolution 1 gives 40 GL units.
            gl[i] = mPoints[i] * GlobalView.mScreenResolution / mResolution;
        }
        mWallLine.processPose(gl);
        mWallTexture.processPose(gl);
    }

    /**
     * True when (x, y) lies inside the region.
     */
    public boolean contains(float x, float y) {
        boolean inside = false;
        // Even-odd ray cast. j trails i, so the first pass tests the closing edge from corner 3 to
        // corner 0.
        for (int i = 0, j = CORNERS - 1; i < CORNERS; j = i++) {
            float xi = mPoints[2 * i];
            float yi = mPoints[2 * i + 1];
            float xj = mPoints[2 * j];
            float yj = mPoints[2 * j + 1];
            // The division runs only when yi and yj lie on opposite sides of y, so they never
            // match. Points exactly on an edge may fall either way.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * The corner within radius of (x, y), or -1.
     */
    public int findCorner(float x, float y, float radius) {
        // When several corners lie within radius, the lowest index wins.
        for (int i = 0; i < CORNERS; i++) {
            float dx = mPoints[2 * i] - x;
            float dy = mPoints[2 * i + 1] - y;
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    public void translate(float dx, float dy) {
        // Moves a copy; processPose copies it back into mPoints.
        float[] points = getPoints();
        for (int i = 0; i < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
        processPose(points);
    }

    /**
     * Drags one corner to (x, y); the opposite corner stays and the region stays a rectangle
     * with sides along the axes.
     */
    public void moveCorner(int corner, float x, float y) {
        // corner must be 0 to 3. The opposite of 1 is 3.
        int opposite = (corner + 2) % CORNERS;
        float ox = mPoints[2 * opposite];
        float oy = mPoints[2 * opposite + 1];
        float[] points = new float[mPoints.length];
        points[2 * corner] = x;
        points[2 * corner + 1] = y;
        points[2 * opposite] = ox;
        points[2 * opposite + 1] = oy;
        // Of the two neighbours, the one that shared x with the dragged corner keeps sharing its
        // x, the other its y.
        int next = (corner + 1) % CORNERS;
        int previous = (corner + 3) % CORNERS;
        // Example: corners (0,0), (0,2), (4,2), (4,0), dragging 0 to (1,-1). Corner 1 is nearer in
        // x to corner 0 than to corner 2, so it becomes (1,2) and corner 3 becomes (4,-1). A
        // zero-width rectangle ties and takes the other branch.
        boolean nextSharesX = Math.abs(mPoints[2 * next] - mPoints[2 * corner])
                < Math.abs(mPoints[2 * next] - ox);
        points[2 * next] = nextSharesX ? x : ox;
        points[2 * next + 1] = nextSharesX ? oy : y;
        points[2 * previous] = nextSharesX ? ox : x;
        points[2 * previous + 1] = nextSharesX ? y : oy;
        processPose(points);
    }

    /**
     * Uploads the hatch textures; again after a new GL surface, with freshly decoded bitmaps since
     * WallTexture frees its own after upload.
     */
    @Override
    public int createTexture() {
        // A null bitmap means an earlier upload already freed it. The fresh WallTexture has no
        // geometry until processPose lays it out again.
        if (mWallTexture.mNormalBitmap == null) {
            mWallTexture = new WallTexture(mContext);
            processPose(mPoints);
        }
        mWallTexture.createTexture();
        // Stops drawAreas from uploading again on every frame.
        mTextureReady = true;
        return 0;
    }

    public boolean isTextureReady() {
        return mTextureReady;
    }

    public void drawFill(int viewWidth, int viewHeight, boolean edit) {
        if (edit) {
            mWallTexture.drawEditMap(viewWidth, viewHeight);
        } else {
            mWallTexture.drawNormalMap(viewWidth, viewHeight);
        }
    }

    /**
     * Draws the outline with the caller's line program: edit colour while edited, the cleaned
     * colour for a zone of type 0 (cleaned), else the normal colour.
     */
    public void drawOutline(int positionHandle, int colorHandle, int pointSizeHandle, float scale, boolean edit) {
        if (edit) {
            mWallLine.drawEditMap(positionHandle, colorHandle, pointSizeHandle, scale);
        } else if (!mWall && mType == 0) {
            mWallLine.drawCleanedMap(positionHandle, colorHandle, pointSizeHandle, scale);
        } else {
            mWallLine.drawNormalMap(positionHandle, colorHandle, pointSizeHandle, scale);
        }
    }

    @Override
    public void onDestroy() {
        mWallTexture.onDestroy();
        // drawAreas uploads again on the next draw.
        mTextureReady = false;
    }
}
