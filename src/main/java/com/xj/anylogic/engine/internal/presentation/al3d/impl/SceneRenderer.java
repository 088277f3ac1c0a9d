/*
 * Turns scene events produced by the model into an Aviatrix3D scene graph and drives its
 * rendering. Any thread adds events with addEvent, which appends to a current batch under a lock.
 * flushEvents then moves that batch into a two-slot queue and interrupts the render thread. The
 * render manager's updateSceneGraph callback takes one batch per frame, applies pending clock
 * scaling, sets the ground-shadow range from the open viewports and makes a one-time shader
 * decision. Each event calls back into a handle method: handleGroupEvent builds the node for a new
 * element, and the other handlers pass data to the node already stored on the element, acting only
 * when that node has the expected type. Model files are loaded through a Web3D loader and cached
 * as shared nodes keyed by shader mode, source location and color overrides.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.AffineEvent;
import com.xj.anylogic.engine.internal.events.ArcEvent;
import com.xj.anylogic.engine.internal.events.AxisMarker;
import com.xj.anylogic.engine.internal.events.ClockScaleEvent;
import com.xj.anylogic.engine.internal.events.CurveData;
import com.xj.anylogic.engine.internal.events.DetachEvent;
import com.xj.anylogic.engine.internal.events.Direction;
import com.xj.anylogic.engine.internal.events.EnabledEvent;
import com.xj.anylogic.engine.internal.events.FontData;
import com.xj.anylogic.engine.internal.events.GeometryEvent;
import com.xj.anylogic.engine.internal.events.GroupEvent;
import com.xj.anylogic.engine.internal.events.GroupMarker;
import com.xj.anylogic.engine.internal.events.LightParams;
import com.xj.anylogic.engine.internal.events.LightParamsEvent;
import com.xj.anylogic.engine.internal.events.NavigationEvent;
import com.xj.anylogic.engine.internal.events.LineParams;
import com.xj.anylogic.engine.internal.events.OrientationEvent;
import com.xj.anylogic.engine.internal.events.PalletRackData;
import com.xj.anylogic.engine.internal.events.ParentEvent;
import com.xj.anylogic.engine.internal.events.PresentationComponent;
import com.xj.anylogic.engine.internal.events.RectangleEvent;
import com.xj.anylogic.engine.internal.events.RingParams;
import com.xj.anylogic.engine.internal.events.RotatedParentEvent;
import com.xj.anylogic.engine.internal.events.Rotation;
import com.xj.anylogic.engine.internal.events.SceneEvent;
import com.xj.anylogic.engine.internal.events.BackgroundParams;
import com.xj.anylogic.engine.internal.events.Size;
import com.xj.anylogic.engine.internal.events.TextData;
import com.xj.anylogic.engine.internal.events.TextureData;
import com.xj.anylogic.engine.internal.events.TopLevelEvent;
import com.xj.anylogic.engine.internal.events.ShadowParams;
import com.xj.anylogic.engine.internal.events.WindowEvent;
import com.xj.anylogic.engine.internal.events.WindowEvent.Action;
import com.xj.anylogic.engine.internal.events.WindowInputEvent;
import com.xj.anylogic.engine.internal.events.WindowSizeEvent;
import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.internal.presentation.SharedUtils;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.markup.CircularWall;
import com.xj.anylogic.engine.markup.PalletRack;
import com.xj.anylogic.engine.markup.Path;
import com.xj.anylogic.engine.markup.PolygonalNode;
import com.xj.anylogic.engine.markup.RailwayTrack;
import com.xj.anylogic.engine.markup.RectangularNode;
import com.xj.anylogic.engine.markup.RectangularWall;
import com.xj.anylogic.engine.markup.Wall;
import com.xj.anylogic.engine.presentation.Configuration3D;
import com.xj.anylogic.engine.presentation.Element3D_xjal;
import com.xj.anylogic.engine.presentation.Light3D;
import com.xj.anylogic.engine.presentation.Light3DAmbient;
import com.xj.anylogic.engine.presentation.Light3DDirectional;
import com.xj.anylogic.engine.presentation.Light3DPoint;
import com.xj.anylogic.engine.presentation.Light3DSpot;
import com.xj.anylogic.engine.presentation.Object3DAxisOrder;
import com.xj.anylogic.engine.presentation.Shape3DObject;
import com.xj.anylogic.engine.presentation.Shape3DPhantom;
import com.xj.anylogic.engine.presentation.ShapeArc;
import com.xj.anylogic.engine.presentation.ShapeEmbeddedObjectPresentation;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeImage;
import com.xj.anylogic.engine.presentation.ShapeLine;
import com.xj.anylogic.engine.presentation.ShapeOval;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.engine.presentation.ShapeWindow3D;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.media.opengl.GLCapabilities;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.vecmath.Matrix4f;

import org.j3d.aviatrix3d.Appearance;
import org.j3d.aviatrix3d.ApplicationUpdateObserver;
import org.j3d.aviatrix3d.Geometry;
import org.j3d.aviatrix3d.Group;
import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.ShaderObject;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.SharedGroup;
import org.j3d.aviatrix3d.SharedNode;
import org.j3d.aviatrix3d.SimpleViewport;
import org.j3d.aviatrix3d.Texture2D;
import org.j3d.aviatrix3d.TextureComponent2D;
import org.j3d.aviatrix3d.TextureSource;
import org.j3d.aviatrix3d.VertexGeometry;
import org.j3d.aviatrix3d.management.RenderManager;
import org.j3d.aviatrix3d.management.SingleThreadRenderManager;
import org.j3d.aviatrix3d.output.graphics.BaseSurface;
import org.j3d.aviatrix3d.output.graphics.SimpleAWTSurface;
import org.j3d.aviatrix3d.pipeline.graphics.GraphicsOutputDevice;
import org.j3d.renderer.aviatrix3d.loader.AVModel;
import org.j3d.renderer.aviatrix3d.loader.AVRuntimeComponent;
import org.j3d.renderer.aviatrix3d.nodes.BufferGeometry;
import org.xj3d.core.loading.LoaderThreadPool;
import org.xj3d.loaders.ogl.Web3DLoader;
import org.xj3d.loaders.ogl.Xj3DClockRuntime;

/**
 * Serves as both the target of every scene event and the owner of the render manager, the window
 * displays and the model cache.
 */
final public class SceneRenderer extends PresentationComponent {

    /**
     * Guards currentBatch and its hand-over to the queue. initLock creates it in the constructor
     * and again in readState, because a transient field is null after deserialization.
     */
    private transient Object lock;  // marked transient to avoid serialization
    /**
     * Batch that addEvent is filling. It is null after each hand-over until the next event
     * arrives, which is how flushEvents knows there is nothing to send.
     */
    private EventBatch currentBatch;
    /**
     * Hand-over point between producers and the render thread. With capacity 2, flushEvents waits
     * when two batches are still unprocessed, and the render side removes at most one per frame.
     */
    private final ArrayBlockingQueue<EventBatch> pendingBatches = new ArrayBlockingQueue<EventBatch>(2);

    /**
     * Root of the rendered scene: top-level presentations, window root nodes, the background and
     * the ground shadow are all reached through it.
     */
    private final TopLevelGroupNode sceneBuilder;
    /**
     * Open window displays. Every change and snapshot synchronizes on the list itself, because the
     * render thread reads it while other threads add or remove displays.
     */
    private final List<ShapeWindowNavigator> displays = new ArrayList<ShapeWindowNavigator>();
    /**
     * Number of lights admitted so far. handleGroupEvent caps it at 7, and handleDetach resets it
     * when a top-level group is detached from the scene root.
     */
    private int lightCount = 0;

    private Web3DLoader loader = null;
    /**
     * Texture source passed to each geometry handler that may need textures. refreshShaders
     * disposes of everything it holds when shaders are switched off.
     */
    private final TextureLoader updater = new TextureLoader(this);
    private final RenderManager renderManager;
    /**
     * Thread that runs updateSceneGraph. It is captured on the first call and cleared when the
     * last display is removed; interruptRender targets it.
     */
    private Thread renderThread = null;
    /**
     * Chosen by field initializers, which run before the constructor body stores
     * softwareRendering, so that flag is still false here; refreshShaders replaces this with
     * NullShaderManager when shaders are later ruled out.
     */
    private ShaderManager shaderStrategy = useShaders() ? new ShaderManager(this) : new NullShaderManager(this);
    /**
     * Set once refreshShaders has made its decision. markDirty clears it to force a new decision
     * on the next frame.
     */
    private boolean initialized = false;
    private boolean softwareRendering = false;	
    /**
     * Runtime components whose model behaviour applyClockScale steps once per frame.
     */
    private final List<AVRuntimeComponent> runtimeComponents = new ArrayList<AVRuntimeComponent>();
    /**
     * Clock scale waiting to be applied, or null when none is pending. handleClockScale sets it
     * and applyClockScale consumes it.
     */
    private Float clockScale = null;

    /**
     * Axis-reorder transforms for loaded models, selected by matrixForAxisOrder. For a point (x,
     * y, z), matrixYZX gives (z, x, y) and matrixZXY gives (y, z, x); for example (1, 2, 3)
     * becomes (3, 1, 2) and (2, 3, 1) respectively.
     */
    private final Matrix4f identityMatrix;
    private final Matrix4f matrixYZX;
    private final Matrix4f matrixZXY;

    /**
     * Passed to every SimpleAWTSurface made by createSurface as the surface to share with.
     * postWindowEvent clears it on CLOSE when the window's display has no output device.
     */
    BaseSurface surface;

    /**
     * Sentinel stored for models that failed to load, so loadSharedModel can answer null for them
     * without loading again.
     */
    private final SharedNode emptyNode = new SharedNode();
    /**
     * Loaded models keyed by the signature built in loadSharedModel. The leading S or N marks
     * shader or non-shader variants, and refreshShaders depends on that prefix when it rekeys
     * entries.
     */
    private WeakValueMap<String, SharedNode> sharedNodes = new WeakValueMap<String, SharedNode>();

    /**
     * Icons loaded from resources resolved against the Configuration3D class.
     */
    ImageIcon icon = new ImageIcon(Configuration3D.class.getResource((new PackedString(new long[] {697911102273960003L, 7797351573818221273L, -3645274969990647948L, -1977855045309283880L}).toString())));
    ImageIcon secondaryIcon = new ImageIcon(Configuration3D.class.getResource((new PackedString(new long[] {3980363676584831786L, 2764469851096007424L, -2472861354056502830L, -4449580841816564070L}).toString())));

    /**
     * True only when this component is active, the driver reports shader support and software
     * rendering is off; markDirty therefore makes it false from then on.
     */
    final public boolean useShaders() {
        return isActive() && ShaderObject.isAvailable_xjal() && !softwareRendering;
    }	

    /**
     * Builds the axis matrices, checks that two required classes can be loaded, then creates the
     * scene root and a single-thread render manager. That manager's observer is the only place
     * where queued events are applied during rendering.
     */
    public SceneRenderer(boolean softwareRendering) {
        initLock();
        identityMatrix = new Matrix4f();
        identityMatrix.setIdentity();
        matrixYZX = new Matrix4f();
        matrixYZX.m02 = 1;
        matrixYZX.m10 = 1;
        matrixYZX.m21 = 1;
        matrixYZX.m33 = 1;
        matrixZXY = new Matrix4f();
        matrixZXY.m01 = 1;
        matrixZXY.m12 = 1;
        matrixZXY.m20 = 1;
        matrixZXY.m33 = 1;
        this.softwareRendering = softwareRendering;
        // Forces two classes to load now. If either is missing, construction fails with a
        // RuntimeException that carries Messages.CLASS_NOT_FOUND and the original cause.
        try {
            Class.forName((new PackedString(new long[] {-403810644260718158L, 8225509754698886841L, -2375076971661749920L, 1063266113338584797L, -8008338685964584974L, 5141317215329303115L}).toString()));
            Class.forName((new PackedString(new long[] {-2721560899508537607L, -4845907355394442902L, -6413182340617142059L, -6656240939645721517L, -6433544027100492824L, 2857288449827726092L, 1364170732731692000L, -3772794425941528320L}).toString()));
        } catch (ClassNotFoundException cnfe) {
            throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.CLASS_NOT_FOUND, cnfe));
        }

        // Created after softwareRendering has been stored, so its shader choice follows the
        // constructor argument.
        sceneBuilder = new TopLevelGroupNode(useShaders());
        renderManager = new SingleThreadRenderManager();
        // A minimum of 40 ms between frames caps the render loop at 25 frames per second.
        renderManager.setMinimumFrameInterval(40);
        renderManager.setApplicationObserver(new ApplicationUpdateObserver() {

            public final void appShutdown() {
            }

            // Runs on the render thread once per frame. It is where queued events change the scene
            // graph.
            public final void updateSceneGraph() {                
                // Recorded so that flushEvents can interrupt this thread after handing over a
                // batch.
                if (renderThread == null) {
                    renderThread = Thread.currentThread();
                }

                // Queued events are applied first, so nodes they create or change are already in
                // place when clock scaling, viewport sizing and the shader check run in the same
                // frame. Any Throwable is logged and printed here rather than passed to the render
                // manager.
                try {
                    processPendingBatches();      
                    applyClockScale();
                    updateViewportSize();

                    refreshShaders();
                } catch (Throwable t) {
                    EngineHelpers.logError(t);
                    t.printStackTrace();
                }
            }            
        });
    }

    /**
     * Makes the shader decision at most once for each initialized cycle. When this component is
     * active and shaders are unavailable or software rendering is on, it strips shaders from the
     * whole scene and from the model cache.
     */
    final void refreshShaders() {
        if (initialized) {
            return;
        }

        // Waits for the driver to report shader support, unless software rendering already rules
        // shaders out.
        if (!ShaderObject.isAvailabilityKnown_xjal() && !softwareRendering) {
            return;
        }

        // Releases scene appearances and loaded textures before switching to the null shader
        // manager, so nothing built with shaders stays in use.
        if (isActive() && (!ShaderObject.isAvailable_xjal() || softwareRendering)) {
            sceneBuilder.releaseAppearances();
            updater.disposeAll();
            if (!(shaderStrategy instanceof NullShaderManager)) {
                shaderStrategy = new NullShaderManager(this);
            }
            // Rebuilds the cache under new keys. Each entry made with shaders has its leading S
            // replaced by N and its shaders cleared, so later non-shader lookups reuse it; for
            // example "S/m/a.x3d" becomes "N/m/a.x3d". Entries whose lookup returns null are
            // dropped.
            WeakValueMap<String, SharedNode> updated = new WeakValueMap<String, SharedNode>();
            ShaderClearer singleton = new ShaderClearer();
            for (String key : sharedNodes.keySet()) {
                SharedNode node;
                if ((node = sharedNodes.get(key)) != null) {
                    if (key.startsWith("S")) {
                        key = "N" + key.substring(1);
                        singleton.clearShaders(node);
                    }
                    updated.put(key, node);
                }                
            }
            sharedNodes = updated;
        }
        // Set even when no switch was needed, so the check runs only once until markDirty clears
        // the flag.
        initialized = true;
    }

    /**
     * Takes at most one batch per call, so a backlog is worked off one batch per frame.
     */
    protected final void processPendingBatches() {
        ArrayList<EventBatch> events = new ArrayList<com.xj.anylogic.engine.internal.presentation.al3d.impl.SceneRenderer.EventBatch>();

        int count = pendingBatches.drainTo(events, 1);
        if (count == 0) {
            return;
        }

        dispatchBatches(events);
    }

    /**
     * Steps each runtime component once. A pending clock scale is first given to clock runtimes,
     * then cleared, so it is applied on a single frame only.
     */
    private void applyClockScale() {
        for (AVRuntimeComponent runtime : runtimeComponents) {
            if (clockScale != null) {
                if (runtime instanceof Xj3DClockRuntime) {
                    Xj3DClockRuntime clock = (Xj3DClockRuntime) runtime;
                    clock.setClockScaleFactor(clockScale);
                }
            }
            runtime.executeModelBehavior();
        }
        clockScale = null;
    } 

    /**
     * Applies events in queue order. Each event calls back into the matching handle method; an
     * exception from one event is printed and the remaining events still run.
     */
    private final void dispatchBatches(List<EventBatch> events) {
        for (EventBatch batch : events) {
            for (SceneEvent event : batch) {
                try {
                    event.apply(this);
                } catch (Exception e) {
                    System.err.println(String.format((new PackedString(new long[] {588193046779557567L, 5376219342219524962L, -8931026782687035986L, 9194220859456542780L, 4012730213742592241L, -62465482957132417L, -7455243162667714131L, 2092096065042838394L, -2059728514865607862L}).toString()), e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callable from any thread. Events collect in the current batch until flushEvents hands the
     * batch over.
     */
    final public void addEvent(SceneEvent event) {
        synchronized(lock) {
            if (currentBatch == null) {
                currentBatch = new EventBatch();
            }
            currentBatch.add(event);
        }
    }

    /**
     * Hands the current batch to the render thread. The lock is held across the wait for a queue
     * slot, so addEvent calls from other threads block for that time.
     */
    final public void flushEvents() {
        if (displays.isEmpty()) {   // nothing to hand over while no 3D window is displayed
            return;
        }

        EventBatch buffer;
        synchronized (lock) {
            if ((buffer = currentBatch) == null) {
                return;
            }
            currentBatch = null;
            try {
                // Waits up to two seconds for a free slot. If none frees up, the batch becomes
                // current again, later events append to it and the next flush retries.
                if (!pendingBatches.offer(buffer, 2, TimeUnit.SECONDS)) {
                    currentBatch = buffer;  // recoverable failure - give another chance later
                }
            } catch (InterruptedException ie) {
                // On interruption the batch is kept for the next flush and the thread's interrupt
                // flag is set again for its callers.
                currentBatch = buffer;
                Thread.currentThread().interrupt();
                ie.printStackTrace();
            }
        }

        // Done outside the lock, after the batch has been queued or restored.
        interruptRender();
    }

    /**
     * Has no effect before updateSceneGraph first runs, or after the last display has been
     * removed.
     */
    final void interruptRender() {
        if (renderThread != null) {
            renderThread.interrupt();
        }
    }

    @Override
    protected final void onDispose() {
    }

    /**
     * Stops the render manager and, only if the loader pool's thread group exists, the shared
     * loader thread pool.
     */
    public final void shutdownRendering() {
        renderManager.shutdown();
        if (LoaderThreadPool.getThreadGroup() != null) {
            LoaderThreadPool.getLoaderThreadPool().shutdown();
        }
    }

    // restores the transient lock after the default fields are read
    private void readState(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        initLock();
    }

    private void initLock() {
        this.lock = new Object();
    }

    /**
     * Ticks every open display and sets the ground-shadow range to the smallest viewport side. For
     * example, viewports of 800x600 and 1024x480 give 480.
     */
    private void updateViewportSize() {
        ShapeWindowNavigator[] nodes;
        synchronized (displays) {
            if (displays.isEmpty()) {
                return;
            }
            // Copied under the lock so that the ticks run without holding it.
            nodes = displays.toArray(new ShapeWindowNavigator[displays.size()]);
        }
        int minSize = Integer.MAX_VALUE;
        for (ShapeWindowNavigator display : nodes) {
            display.tick();
            SimpleViewport viewport = display.getViewport();
            minSize = Math.min(minSize, Math.min(viewport.getWidth(), viewport.getHeight()));
        }
        // Still Integer.MAX_VALUE only if no display was visited, in which case the shadow range
        // is left alone.
        if (minSize < Integer.MAX_VALUE) {
            sceneBuilder.getGroundShadow().setMaxDistance(minSize);
        }
    }

    /**
     * Performs the same two class checks as the constructor, without needing an instance.
     */
    private static void loadRenderClasses() {
        try {
            Class.forName((new PackedString(new long[] {-403810644260718158L, 8225509754698886841L, -2375076971661749920L, 1063266113338584797L, -8008338685964584974L, 5141317215329303115L}).toString()));
            Class.forName((new PackedString(new long[] {-2721560899508537607L, -4845907355394442902L, -6413182340617142059L, -6656240939645721517L, -6433544027100492824L, 2857288449827726092L, 1364170732731692000L, -3772794425941528320L}).toString()));
        } catch (ClassNotFoundException cnfe) {
            throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.CLASS_NOT_FOUND, cnfe));
        }
    }

    /**
     * Background color goes straight to the scene root's background holder.
     */
    protected final void handleBackground(BackgroundParams event) {
        sceneBuilder.getBackgroundHolder().applyColor(event);
    }

    /**
     * Switches to software rendering at most once. Clearing initialized makes the next frame's
     * refreshShaders strip shaders.
     */
    protected final void markDirty() {
        if (!softwareRendering) {
            softwareRendering = true;
            initialized = false;
        }
    }

    protected final void handleShadow(ShadowParams event) {
        sceneBuilder.getGroundShadow().applyLightState(event);
    }

    /**
     * Only the most recent value before a frame takes effect.
     */
    protected final void handleClockScale(ClockScaleEvent event) {
        clockScale = event.clockScale;
    }

    /**
     * Applies the transform only to TransformNode elements; handleOrientation handles rotation
     * updates separately.
     */
    protected final void handleAffine(AffineEvent affine) {            
        Element3D_xjal element = affine.getElement().get3DElement_xjal();
        if (element instanceof TransformNode) {
            TransformNode node = (TransformNode) element;
            node.setAffine(affine);
        }
    }

    /**
     * Rotation is accepted by plain groups and by phantom wrappers, each through its own
     * setRotation.
     */
    protected final void handleRotation(Rotation rotation) {
        Element3D_xjal element = rotation.getElement().get3DElement_xjal();
        if (element instanceof NodeGroup) {
            NodeGroup node = (NodeGroup) element;
            node.setRotation(rotation);
        } else if (element instanceof RotatedGroupElement) {
            RotatedGroupElement node = (RotatedGroupElement) element;
            node.setRotation(rotation);
        }
    }

    /**
     * Any order not listed falls back to matrixZXY.
     */
    private Matrix4f matrixForAxisOrder(Object3DAxisOrder axisOrder) {
        switch (axisOrder) {
            case OBJECT_3D_XYZ_AXIS_ORDER:
                return identityMatrix;
            case OBJECT_3D_YZX_AXIS_ORDER:
                return matrixYZX;
            case OBJECT_3D_ZXY_AXIS_ORDER:
                return matrixZXY;
            default:
                return matrixZXY;
        }
    }

    /**
     * Creates the 3D node for an element that has none yet; events for elements that already have
     * a node are ignored. The element's class is tested in the order below and the first match
     * wins. The new node is stored on the element, then the child events are applied to fill it.
     */
    protected final void handleGroupEvent(GroupEvent event) {
        com.xj.anylogic.engine.internal.presentation.Element3DHolder element = event.getElement();
        GroupedElement3D node;
        if (element.get3DElement_xjal() == null) {
            if (element instanceof ShapeGroup || element instanceof ShapeEmbeddedObjectPresentation) {
                ShapeGroup group = null;
                // Scans children from the end, so the last GroupMarker decides whether the new
                // group is built from another group's node.
                for (int i = event.children.length - 1; i >= 0; --i) {
                    if ((Object) event.children[i] instanceof GroupMarker) {
                        group = ((GroupMarker) (Object) event.children[i]).group;
                        break;
                    }
                }
                if (group == null) {
                    node = new NodeGroup();
                } else {
                    node = new NodeGroup((NodeGroup) group.get3DElement_xjal());
                }
            } else if (element instanceof Shape3DObject) {
                // Models default to YZX axis order with shader use taken from useShaders. The last
                // AxisMarker among the children overrides the order and can only switch shaders
                // off.
                Object3DAxisOrder axisOrder = Object3DAxisOrder.OBJECT_3D_YZX_AXIS_ORDER;
                boolean useShaders = useShaders();
                for (int i = event.children.length - 1; i >= 0; --i) {
                    if ((Object) event.children[i] instanceof AxisMarker) {
                        AxisMarker axis = (AxisMarker) (Object) event.children[i];
                        axisOrder = axis.order;
                        useShaders &= axis.enabled;
                        break;
                    }
                }
                Shape3DObject model = (Shape3DObject) element;
                // Returns null when the file failed to load, now or on an earlier attempt.
                SharedNode data = loadSharedModel(model.getFilePath_xjal(), model.getCustomColors_xjal(), useShaders);
                node = new TransformedNode(data, matrixForAxisOrder(axisOrder));
            } else if (element instanceof ShapePolyLine) {
                node = new PolylineNode();
            } else if (element instanceof ShapeLine) {
                node = new LineShape();
            } else if (element instanceof ShapeRectangle) {
                node = new RectangleNode();
            } else if (element instanceof ShapeArc) {
                node = new EllipticArcMeshBuilder();
            } else if (element instanceof ShapeOval) {
                node = new RingNode();
            } else if (element instanceof ShapeText) {
                node = new TextShape();
            } else if (element instanceof ShapeImage) {
                node = new TexturedPlane();
            } else if (element instanceof Light3DAmbient) {
                node = new AmbientLightNode();
            } else if (element instanceof Light3DDirectional) {
                node = new DirectionalLightElement();
            } else if (element instanceof Light3DPoint) {
                node = new PointLightNode();
            } else if (element instanceof Light3DSpot) {
                node = new SpotLightNode();
            } else if (element instanceof Shape3DPhantom) {
                node = new RotatedGroupElement();
            } else if (element instanceof RectangularNode) {
                node = new RectangleNode();
            } else if (element instanceof Path) {
                node = new PathShapeNode();
            } else if (element instanceof PolygonalNode) {
                node = new PolylineNode();
            } else if (element instanceof RectangularWall) {
                node = new RectangleNode();
            } else if (element instanceof CircularWall) {
                node = new RingNode();
            } else if (element instanceof Wall) {
                node = new PathShapeNode();
            } else if (element instanceof PalletRack) {
                node = new PalletRackShape();
            } else if (element instanceof RailwayTrack) {
                node = new PathShapeNode();
            } else {
                // An element class not listed above stops creation with its class name.
                throw new IllegalStateException(element.getClass().getName());
            }

            // Each light admitted while fewer than 7 are counted raises the count and refreshes
            // the shader strategy. Later lights still get a node, but it is detached.
            if (element instanceof Light3D) {
                if (lightCount < 7) {  // at most 7 lights are active, further ones are detached
                    ++lightCount;
                    shaderStrategy.refreshShaders();
                } else {
                    ((LightNode) node).detach();
                }
            }

            // Stored before the children run, because child events find their node through the
            // element.
            element.set3DElement_xjal(node);
            for (SceneEvent child : event.children) {
                child.apply(this);
            }
            // Top-level groups then let the scene root apply whatever presentation was set for
            // them.
            if (element instanceof ShapeTopLevelPresentationGroup) {
                sceneBuilder.applyPendingTopLevelPresentation((ShapeTopLevelPresentationGroup) element);
            }
        }
    }

    /**
     * Detaching a top-level group that hangs directly under the scene root restarts the light
     * count, so lights in the next presentation can be admitted again.
     */
    protected final void handleDetach(DetachEvent event) {
        com.xj.anylogic.engine.internal.presentation.Element3DHolder element = event.getElement();
        if (element.get3DElement_xjal() != null) {
            GroupedElement3D node = (GroupedElement3D) element.get3DElement_xjal();
            if (element instanceof ShapeTopLevelPresentationGroup) {
                if (node.getParentGroup() == sceneBuilder) {
                    lightCount = 0;
                }
            }
            node.setParentGroup((NodeGroup) null);
        }
    }

    /**
     * A null parent detaches the node; otherwise the parent's node is cast to NodeGroup.
     */
    protected final void handleParentChange(ParentEvent event) {
        com.xj.anylogic.engine.internal.presentation.Element3DHolder element = event.getElement();
        if (element.get3DElement_xjal() instanceof GroupedElement3D) {
            GroupedElement3D node = (GroupedElement3D) element.get3DElement_xjal();
            node.setParentGroup(event.parent != null ? (NodeGroup) event.parent.get3DElement_xjal() : null);
        }
    }

    /**
     * Gives the group a fresh node built from the parent element's node, or null when there is no
     * parent or its node is not a GroupedElement3D.
     */
    protected final void handleTopLevel(TopLevelEvent event) {
        Element3DHolder element = event.parent;
        ShapeTopLevelPresentationGroup group = (ShapeTopLevelPresentationGroup) event.getElement();
        sceneBuilder.setTopLevelPresentation(element != null && element.get3DElement_xjal() instanceof GroupedElement3D
                ? ((GroupedElement3D) element.get3DElement_xjal()).createNode() : null, group);
    }

    /**
     * Links a phantom to its parent's transform node, or unlinks it when the parent is null. Any
     * other parent node type is ignored.
     */
    protected final void handleRotatedParent(RotatedParentEvent event) {
        Element3DHolder element = event.getElement();
        if (element.get3DElement_xjal() instanceof RotatedGroupElement) {
            if (event.parent == null || event.parent.get3DElement_xjal() instanceof TransformNode) {
                RotatedGroupElement node = (RotatedGroupElement) element.get3DElement_xjal();
                node.setChild(event.parent != null ? (TransformNode) event.parent.get3DElement_xjal() : null);
            }
        }
    }

    /**
     * Transform nodes switch on or off as a whole, while light nodes toggle their material.
     */
    protected final void handleEnabled(EnabledEvent event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof TransformNode) {
            TransformNode node = (TransformNode) element;
            node.setEnabled(event.enabled);
        } else if (element instanceof LightNode) {
            ((LightNode) element).setMaterialEnabled(event.enabled);
        }
    }

    /**
     * OPEN creates a display only if the shape has none. CLOSE unlinks the display from the shape
     * and removes its root node from the scene. RESIZE asks for the component's current size.
     */
    protected final void handleWindowEvent(WindowEvent event) {
        ShapeWindow3D shape = (ShapeWindow3D) event.getElement();
        switch (event.action) {
            case OPEN:
                createWindowDisplay(shape, event.input);
                break;
            case CLOSE:
                if (shape.get3DElement_xjal() instanceof ShapeWindowNavigator) {
                    ShapeWindowNavigator display = (ShapeWindowNavigator) shape.get3DElement_xjal();
                    shape.set3DElement_xjal(null);
                    sceneBuilder.removeNode(display.getRootNode());
                }
                break;
            case RESIZE:
                if (shape.get3DElement_xjal() instanceof ShapeWindowNavigator) {
                    ShapeWindowNavigator display = (ShapeWindowNavigator) shape.get3DElement_xjal();
                    JComponent component = shape.getJComponent();
                    // Requests a viewport at origin (0, 0) covering the whole component.
                    display.requestDimensions(0, 0, component.getWidth(), component.getHeight());
                }
                break;
        }
    }

    /**
     * Input, size state and navigation mode all go to the shape's navigator, and are ignored while
     * the window has no display.
     */
    protected final void handleWindowInput(WindowInputEvent event) {
        ShapeWindow3D shape = (ShapeWindow3D) event.getElement();
        if (shape.get3DElement_xjal() instanceof ShapeWindowNavigator) {
            ShapeWindowNavigator display = (ShapeWindowNavigator) shape.get3DElement_xjal();
            display.applyState(event);
        }
    }

    protected final void handleWindowSize(WindowSizeEvent event) {
        ShapeWindow3D shape = (ShapeWindow3D) event.getElement();
        if (shape.get3DElement_xjal() instanceof ShapeWindowNavigator) {
            ShapeWindowNavigator display = (ShapeWindowNavigator) shape.get3DElement_xjal();
            display.applyState(event.state);
        }
    }

    protected final void handleNavigation(NavigationEvent event) {
        ShapeWindow3D shape = (ShapeWindow3D) event.getElement();
        if (shape.get3DElement_xjal() instanceof ShapeWindowNavigator) {
            ShapeWindowNavigator display = (ShapeWindowNavigator) shape.get3DElement_xjal();
            display.setNavigationType(event.navigationType);
        }
    }

    /**
     * Passes the texture loader and the current shader strategy along, so a strategy replaced by
     * refreshShaders takes effect on the next update.
     */
    protected final void handleLightParams(LightParams event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof LazyChildNode) {
            LazyChildNode node = (LazyChildNode) element;
            node.updateChild(event, updater, shaderStrategy);
        }
    }

    /**
     * Serves ShapePolyLine and PolygonalNode elements alike, since handleGroupEvent builds both as
     * PolylineNode.
     */
    protected final void handleGeometry(GeometryEvent event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof PolylineNode) {
            PolylineNode node = (PolylineNode) element;
            node.update(event, updater);
        }
    }

    /**
     * Serves ShapeRectangle, RectangularNode and RectangularWall elements, all of which get a
     * RectangleNode.
     */
    protected final void handleRectangle(RectangleEvent event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof RectangleNode) {
            RectangleNode node = (RectangleNode) element;
            node.update(event, updater);
        }
    }

    /**
     * Serves ShapeOval and CircularWall elements, both built as RingNode.
     */
    protected final void handleRingParams(RingParams event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof RingNode) {
            RingNode node = (RingNode) element;
            node.buildGeometry(event, updater);
        }
    }

    protected final void handleArc(ArcEvent event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof EllipticArcMeshBuilder) {
            EllipticArcMeshBuilder node = (EllipticArcMeshBuilder) element;
            node.renderEllipticArc(event, updater);
        }
    }

    /**
     * Direction events and full parameter updates both end in LightNode.applyParams.
     */
    protected final void handleDirection(Direction event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof LightNode) {
            ((LightNode) element).applyParams(event);
        }
    }

    protected final void handleLightParamsUpdate(LightParamsEvent event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof LightNode) {
            ((LightNode) element).applyParams(event.params);
        }
    }

    /**
     * Font and text arrive as separate events, and each applies only to a TextShape.
     */
    protected final void handleFont(FontData event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof TextShape) {
            TextShape node = (TextShape) element;
            node.setFont(event);
        }
    }

    protected final void handleTextData(TextData event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof TextShape) {
            TextShape node = (TextShape) element;
            node.setText(event);
        }
    }

    /**
     * Resizes only the vertices of an image plane; its texture is set by handleTextureData.
     */
    protected final void handleSize(Size size) {
        Element3D_xjal element = size.getElement().get3DElement_xjal();                        
        if (element instanceof TexturedPlane) {
            TexturedPlane textured = (TexturedPlane) element;
            textured.updateVertices(size);
        }
    }

    protected final void handleTextureData(TextureData size) {
        Element3D_xjal element = size.getElement().get3DElement_xjal();                        
        if (element instanceof TexturedPlane) {
            TexturedPlane textured = (TexturedPlane) element;
            textured.updateTexture(size, updater);
        }
    }

    protected final void handleLineParams(LineParams event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof LineShape) {
            LineShape node = (LineShape) element;
            node.buildGeometry(event, updater);
        }
    }

    /**
     * Serves Path, Wall and RailwayTrack elements, all built as PathShapeNode.
     */
    protected final void handleCurve(CurveData event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof PathShapeNode) {
            PathShapeNode node = (PathShapeNode) element;
            node.buildPath(event, updater);
        }
    }

    /**
     * Rack geometry is rebuilt only for PalletRackShape nodes.
     */
    protected final void handlePalletRack(PalletRackData event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof PalletRackShape) {
            PalletRackShape node = (PalletRackShape) element;
            node.buildRack(event, updater);
        }
    }

    public final void handleOrientation(OrientationEvent event) {
        Element3D_xjal element = event.getElement().get3DElement_xjal();
        if (element instanceof TransformNode) {
            TransformNode node = (TransformNode) element;
            node.applyRotation(event);
        }
    }

    /**
     * Allows at most one navigator per shape. Its root node is added under the scene root.
     */
    private void createWindowDisplay(ShapeWindow3D shape, WindowInputEvent event) {
        if (shape.get3DElement_xjal() == null) {
            ShapeWindowNavigator display = new ShapeWindowNavigator(shape, sceneBuilder, this, event);
            shape.set3DElement_xjal(display);
            sceneBuilder.addNode(display.getRootNode());
        }
    }

    /**
     * The render manager is disabled while its display set changes and enabled again afterwards.
     */
    final void addDisplay(ShapeWindowNavigator display) {
        renderManager.setEnabled(false);
        renderManager.addDisplay(display.getDisplayCollection());
        synchronized (displays) {
            displays.add(display);
        }
        renderManager.setEnabled(true);
    }

    /**
     * Once the last display is gone, the manager stays disabled and renderThread is cleared. One
     * pending batch is then applied on the calling thread, because no frame will take it.
     */
    final void removeDisplay(ShapeWindowNavigator display) {
        renderManager.setEnabled(false);
        renderManager.removeDisplay(display.getDisplayCollection());
        boolean stopped;
        synchronized (displays) {
            displays.remove(display);
            stopped = displays.isEmpty();
        }
        renderManager.setEnabled(!stopped);
        if (stopped) {
            renderThread = null;
            try {
                processPendingBatches();
            } catch (Throwable t) {
                EngineHelpers.logError(t);
                t.printStackTrace();
            }
        }
    }

    /**
     * Double-buffered, hardware-accelerated surface. Enhanced rendering adds sample buffers with 4
     * samples for multisampling.
     */
    final GraphicsOutputDevice createSurface(boolean isEnhancedRendering) {
        GLCapabilities caps = new GLCapabilities();
        caps.setDoubleBuffered(true);
        caps.setHardwareAccelerated(true);
        if (isEnhancedRendering) {
            caps.setSampleBuffers(true);
            caps.setNumSamples(4);
        }

        return new SimpleAWTSurface(caps, null, surface);
    }

    /**
     * Returns the current number of admitted lights.
     */
    final int getPresentationDepth() {
        return lightCount;
    }

    /**
     * Created once on first use and reused for every model load.
     */
    private Web3DLoader getWeb3DLoader() {
        if (loader == null) {
            loader = new Web3DLoader();
            loader.setLoadFlags(119);
        }
        return loader;
    }

    /**
     * Returns the shared node for a model file, loading it on a cache miss, or null if loading
     * failed. The source is a class-path resource if one exists; otherwise filePath is read as a
     * file.
     */
    private SharedNode loadSharedModel(String filePath, Color[] colorMappings, boolean useShaders) {
        URL url = getClass().getResource(filePath);
        File file = null;
        if (url == null) {
            file = new File(filePath);
        }
        String colorSig = "";
        if (colorMappings != null) {
            StringBuilder buffer = new StringBuilder();
            for (Color color : colorMappings) {
                buffer.append('_');
                if (color != null) {
                    buffer.append(Integer.toHexString(color.getRGB()));
                }
            }
            colorSig = buffer.toString();
        }
        // The cache key combines shader mode, location and colors: each override adds "_" and its
        // ARGB in hex, and a null override adds "_" alone. Opaque red followed by null gives
        // "_ffff0000_".
        String sig = (useShaders ? "S" : "N") + File.separatorChar + (url != null ? url.toString() : EngineHelpers.getCanonicalPathSafe(file)) + colorSig;
        SharedNode data;
        if ((data = sharedNodes.get(sig)) == null) {
            try {
                AVModel model = null;
                // Color overrides are written into an in-memory copy of the file. The copy is
                // loaded only when the substitution reports a change; otherwise the original
                // source is loaded.
                if (colorMappings != null) {                    
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    InputStream input = url != null ? url.openStream() : new FileInputStream(file);
                    boolean remapped;
                    try {
                        remapped = SharedUtils.substitudeObject3DColorMappings(input, output, colorMappings);
                    } finally {
                        input.close();
                        output.flush();
                        output.close();
                    }
                    if (remapped) {
                        ByteArrayInputStream replacement = new ByteArrayInputStream(output.toByteArray());
                        model = url != null ? getWeb3DLoader().load(replacement, url) : getWeb3DLoader().load(replacement, file);
                    }
                }
                if (model == null) {
                    model = url != null ? getWeb3DLoader().load(url) : getWeb3DLoader().load(file);
                }               
                // Runs before shaders are attached, so the texture shader choice can see the
                // texture units of the resolved textures.
                resolveExternalTextures(model, url != null ? url : file);
                if (useShaders) {
                    attachModelTextures(model);
                }
                Group content = model.getModelRoot();
                data = new SharedNode();
                data.setUserData(sig);
                data.setChild(content);
            } catch (IOException e) {
                // The sentinel is cached under the same key, so later calls for this key return
                // null without reading the file again.
                data = emptyNode;  // cache failure to avoid repeat exceptions
                System.err.println(String.format(Messages.MISSING_FILE_FORMAT, filePath));
                e.printStackTrace();
            }
            sharedNodes.put(sig, data);
        }

        return data != emptyNode ? data : null;
    }
    
    /**
     * Gives default shaders to shapes in a freshly loaded model.
     */
    private void attachModelTextures(AVModel model) {
        attachModelTextures(model.getModelRoot(), new HashSet<Node>());
    }
    
    private void attachModelTextures(Node node, Set<Node> loaded) {
        if (node instanceof Group) {
            // Shared groups and shared nodes can be reached through several parents; the loaded
            // set makes sure each is visited only once.
            if (node instanceof SharedGroup) {
                if (!loaded.add(node)) {
                    return;
                }
            }
            Group group = (Group) node;
            Node[] children = group.getAllChildren();
            int count = group.numChildren();
            for (int i = 0; i < count; ++i) {
                attachModelTextures(children[i], loaded);
            }
        } else if (node instanceof SharedNode) {
            if (loaded.add(node)) {
                Node content = ((SharedNode) node).getChild();
                if (content != null) {
                    attachModelTextures(content, loaded);
                }
            }
        } else if (node instanceof Shape3D) {
            Shape3D shape = (Shape3D) node;
            Geometry geom = shape.getGeometry();
            if (geom instanceof VertexGeometry && ((VertexGeometry) geom).isColorSet_xjal() ||
                geom instanceof BufferGeometry && ((BufferGeometry)geom).isColorSet_xjal()) {
                // if colors set, use that instead
                return;
            }

            Appearance appearance;
            // Only shapes with an appearance but no shader, and with no material or a transparency
            // of exactly 1.0, get a default shader: the basic one without texture units, the
            // texture one otherwise.
            if ((appearance = shape.getAppearance()) != null && appearance.getShader() == null) {
                if (appearance.getMaterial() == null || appearance.getMaterial().getTransparency() == 1.f) {
                    // no shader attached yet, use defaults
                    if (appearance.numTextureUnits() == 0) {
                        appearance.setShader(shaderStrategy.getBasicShader());
                    } else {
                        appearance.setShader(shaderStrategy.getTextureShader());
                    }
                }
            }
        }
    }

    /**
     * Points each externally referenced Texture2D at an image located relative to the model's
     * source. Entries with no path, or whose key is not a Texture2D, are skipped, and unresolvable
     * files are reported and skipped.
     */
    private void resolveExternalTextures(AVModel model, Object baseSource) {
        Map externals = model.getExternallyDefinedFiles();
        if (externals.size() == 0) {
            return;
        }

        String parent;
        // The base is the file's directory, or the URL up to its last '/'; for example
        // ".../models/truck.x3d" gives ".../models".
        if (baseSource instanceof File) {
            String dir = ((File) baseSource).getParent();
            parent = dir;
        } else {
            String url = ((URL) baseSource).toString();
            int pathEnd;
            if ((pathEnd = url.lastIndexOf('/')) >= 0) {
                url = url.substring(0, pathEnd);
            }
            parent = url;
        }

        for (Object entry : externals.entrySet()) {
            Map.Entry tuple = (Map.Entry) entry;
            String filePath = null;
            Object value = tuple.getValue();
            // A path given as a String is used as is; from a String[] only the first element is
            // used.
            if (value instanceof String) {
                filePath = (String) value;
            } else if (value instanceof String[]) {
                String[] paths = (String[]) value;
                if (paths.length > 0) {
                    filePath = paths[0];
                }
            }
            if (filePath == null) {
                continue;
            }
            if (!(tuple.getKey() instanceof Texture2D)) {
                continue;
            }
            Texture2D owner = (Texture2D) tuple.getKey();
            Object input;
            if (baseSource instanceof File) {
                if (filePath.startsWith("file://")) {
                    filePath = filePath.substring(7);
                }
                File referre = new File(filePath);
                // When detectPlatform() returns 123, a missing path that starts with '/' is
                // retried without that slash.
                if (!referre.exists() && EngineHelpers.detectPlatform() == 123 && filePath.startsWith("/")) {
                    filePath = filePath.substring(1);
                    referre = new File(filePath);
                }                
                // Still missing: the path is tried relative to the model's directory before it is
                // reported.
                if (!referre.exists()) {
                    File pathed = new File(parent, filePath);
                    if (pathed.exists()) {
                        referre = pathed;
                    } else {
                        System.err.println(String.format(Messages.MISSING_FILE_FORMAT, referre));
                        continue;
                    }
                }
                input = referre;
            } else {
                try {
                    // A file-style reference becomes a relative URL path, with separators turned
                    // into '/' and any leading '/' removed.
                    if (filePath.startsWith("file://")) {
                        filePath = filePath.substring(7);
                        filePath = filePath.replace(File.separatorChar, '/');
                        if (filePath.startsWith("/")) {
                            filePath = filePath.substring(1);
                        }
                    }
                    // Resolved against the base plus '/', so "tex/a.png" under ".../models" gives
                    // ".../models/tex/a.png".
                    URL referre = new URL(new URL(parent + "/"), filePath);
                    input = referre;
                } catch (Exception e) {
                    System.err.println(String.format(Messages.MISSING_FILE_FORMAT, filePath));
                    continue;
                }
            }
            // When the texture loader returns nothing, this texture's sources are left unchanged.
            TextureComponent2D texture = updater.getComponent(input);
            if (texture != null) {
                owner.setSources(0, GeometryUtil.glFormatOf(texture), new TextureSource[] { texture }, 1);
            }
        }
    }

    /**
     * Queues a window event. Opening the first window is done at once on the caller's thread,
     * because flushEvents hands nothing over while no display exists.
     */
    final public void postWindowEvent(ShapeWindow3D shape, Action action, WindowInputEvent state) {
        if (action == Action.OPEN) {
            boolean empty;
            synchronized (displays) {
                empty = displays.isEmpty();
            }
            if (empty) {
                createWindowDisplay(shape, state);
                return;
            }
        } else if (action == Action.CLOSE) {
            // A window closing without an output device clears the surface that later surfaces
            // would share with.
            if (shape.get3DElement_xjal() != null && ((ShapeWindowNavigator) shape.get3DElement_xjal()).getOutputDevice() == null) {
                surface = null;
            }
        }

        addEvent(new WindowEvent(shape, action, state));
    }

    /**
     * List of events handed over to the render thread as one unit, serializable with a fixed
     * version id.
     */
    final private static class EventBatch extends ArrayList<SceneEvent> {
        private EventBatch() {
            super();
        }

        private static final long serialVersionUID = -7080383272436194797L;
    }

}
