/*
 * Decides whether an ad configuration can be shown and produces a future for the rendered ad, in
 * one of two ways chosen by the constructor used. The kind field is fixed there, both methods
 * switch on it, and the four Object fields hold different types per kind and are cast at each use.
 * Kind 1's render dereferences config.customRender without a check, so canHandle should be called
 * first. Both kinds build their result as a ListenableFuture on supplied executors rather than
 * rendering on the caller's thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Kind 0 renders an ad through a custom tab, kind 1 through a custom render handler.
 */
public final class CustomTabRenderer implements RenderStrategy {
    public final int kind;
    public final Context context;
    /**
     * Holds a CustomTabViewFactory for kind 0 and a RenderComponentFactory for kind 1.
     */
    public final Object factory;
    /**
     * Holds a PingFactory for kind 0 and a TaskTracker for kind 1.
     */
    public final Object source;
    /**
     * Holds a CustomTabScheduler for kind 0 and, for kind 1, the TaskExecutor that runs the render
     * callback.
     */
    public final Object futureSource;
    /**
     * Holds the Executor for kind 0's transform and the CustomRenderHandler for kind 1, whose
     * presence canHandle checks.
     */
    public final Object executor;

    public CustomTabRenderer(Context context, Executor executor, CustomTabViewFactory factory, CustomTabScheduler futureSource, PingFactory source) {
        this.kind = 0;
        this.context = context;
        this.factory = factory;
        this.executor = executor;
        this.futureSource = futureSource;
        this.source = source;
    }

    @Override
    public final boolean canHandle(AdRequestBundle request, AdConfig config) {
        boolean result;
        switch (this.kind)
        {
            case 0:
                Context activityContext = this.context;
                result = false;
                // Custom tabs need an Activity context and device support, plus a non-empty
                // tab_url string in the config extras.
                if (activityContext instanceof Activity && CustomTabsSupport.isSupported(activityContext))
                {
                    String tabUrl = null;

                    try
                    {
                        // Any failure while reading the extras leaves tabUrl null, so canHandle
                        // returns false.
                        tabUrl = config.extras.getString("tab_url");
                    }
                    catch (Exception ignored) {}

                    if (!TextUtils.isEmpty(tabUrl))
                    {
                        result = true;
                    }
                }
                break;
            default:
                result = false;
                // Kind 1 needs a handler and a custom render spec that carries a template id.
                if ((CustomRenderHandler) this.executor != null)
                {
                    CustomRenderSpec spec = config.customRender;

                    if (spec != null && spec.templateId != null)
                    {
                        result = true;
                    }
                }
                break;
        }

        return result;
    }

    @Override
    public final ListenableFuture render(AdRequestBundle request, AdConfig config) {
        ListenableFuture result;
        switch (this.kind)
        {
            case 0:
            {
                ConfigFlag pingFlag = ConfigFlags.CUSTOM_TABS_PING;
                // The ping goes out only when the CUSTOM_TABS_PING flag is on, before the URL is
                // read.
                if ((Boolean) ConfigHolder.INSTANCE.flags.get(pingFlag))
                {
                    Ping ping = ((PingFactory) this.source).newPing();
                    ping.put("action", "cstm_tbs_rndr");
                    ping.send();
                }

                String tabUrl = null;

                try
                {
                    tabUrl = config.extras.getString("tab_url");
                }
                catch (Exception ignored) {}

                // A missing tab_url leaves uri null, and it is still passed to
                // CustomTabRenderTask.
                Uri uri = null;
                if (tabUrl != null)
                {
                    uri = Uri.parse(tabUrl);
                }

                ResponseInfo info = (ResponseInfo) request.responses.responseInfo;
                // Transforming an already completed null future runs CustomTabRenderTask on
                // this.executor instead of the caller's thread.
                result = FutureUtils.transform(CompletedFuture.NULL_FUTURE, new CustomTabRenderTask(this, uri, request, config, info, 0), (Executor) this.executor);
                break;
            }
            default:
            {
                // A new empty View becomes the target's view, paired with NoOpRenderer and the
                // first configured size; an empty sizes list throws here.
                View view = new View(this.context);
                NoOpRenderer noOpRenderer = NoOpRenderer.INSTANCE;
                SizeSpec size = (SizeSpec) config.sizes.get(0);
                RenderTarget target = new RenderTarget(view, null, noOpRenderer, size);
                RequestResponse requestResponse = new RequestResponse(request, config, null);
                RenderComponentFactory componentFactory = (RenderComponentFactory) this.factory;
                RootComponent root = componentFactory.rootComponent;
                RenderComponentFactory parent = componentFactory.parent;
                CustomRenderComponent component = new CustomRenderComponent(root, parent, requestResponse, target);
                // The five listeners come from the component's providers and are copied into the
                // event sink, whose finished flag starts false.
                ClickListener clickListener = (ClickListener) component.clickListenerProvider.get();
                ImpressionListener impressionListener = (ImpressionListener) component.impressionListenerProvider.get();
                EventListener eventListener = (EventListener) component.eventListenerProvider.get();
                AdListener adListener = (AdListener) component.adListenerProvider.get();
                LoadListener loadListener = (LoadListener) component.loadListenerProvider.get();

                RenderEventSink sink = new RenderEventSink();
                sink.finished = new AtomicBoolean(false);
                sink.clickListener = clickListener;
                sink.impressionListener = impressionListener;
                sink.eventListener = eventListener;
                sink.adListener = adListener;
                sink.loadListener = loadListener;

                CustomRenderSpec spec = config.customRender;
                // spec must be non-null here, which kind 1's canHandle check ensures when it was
                // called first.
                CustomRenderAd ad = new CustomRenderAd(sink, spec.data, spec.templateId);
                TaskTracker tracker = (TaskTracker) this.source;
                Objects.requireNonNull(tracker);
                RenderCallback callback = new RenderCallback(this, 22, ad);
                TaskExecutor taskExecutor = (TaskExecutor) this.futureSource;
                CallableTask task = new CallableTask(3, callback);
                CompletedFuture done = TaskTracker.DONE;
                List dependencies = Collections.EMPTY_LIST;
                ListenableFuture submitted = taskExecutor.submit(task);
                TaskStage stage = TaskStage.CUSTOM_RENDER_SYN;
                // The callback is submitted on futureSource and tracked as the CUSTOM_RENDER_SYN
                // stage; starting it and chaining yields the CUSTOM_RENDER_ACK stage.
                TrackedTask synTask = new TrackedTask(tracker, stage, null, done, dependencies, submitted);
                TrackedTask ackTask = ((TaskTracker) synTask.tracker).chain(synTask.start(), TaskStage.CUSTOM_RENDER_ACK);

                // The ad is built now, before the SYN and ACK stages finish, and is held in a
                // completed future inside FutureFunction.
                CompletedFuture adFuture = FutureUtils.immediateFuture(component.buildAd());
                FutureFunction function = new FutureFunction(2, adFuture);
                TaskExecutor background = TaskExecutors.BACKGROUND;

                ListenableFuture ackFuture = (ListenableFuture) ackTask.future;
                TaskTracker ackTracker = (TaskTracker) ackTask.tracker;
                Object ackStage = ackTask.stage;
                String label = (String) ackTask.label;
                ListenableFuture input = (ListenableFuture) ackTask.input;
                List ackDependencies = (List) ackTask.dependencies;

                // The ACK future is transformed on the background executor, then rewrapped with
                // the ACK task's tracker, stage, label, input and dependencies and started, so the
                // returned future stays tracked under the ACK stage.
                TransformedFuture transformed = FutureUtils.transform(ackFuture, function, background);
                result = new TrackedTask(ackTracker, ackStage, label, input, ackDependencies, transformed).start();
                break;
            }
        }

        return result;
    }

    public CustomTabRenderer(Context context, RenderComponentFactory factory, TaskTracker source, TaskExecutor futureSource, CustomRenderHandler executor) {
        this.kind = 1;
        this.context = context;
        this.factory = factory;
        this.source = source;
        this.futureSource = futureSource;
        this.executor = executor;
    }

}
