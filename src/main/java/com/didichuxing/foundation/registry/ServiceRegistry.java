/*
 * Builds a fixed, process-wide table from service types to the classes that implement them, plus a
 * no-argument factory for each implementation class. The static initializer runs every
 * registration once, when the class is first loaded. Because register is private, the table cannot
 * grow afterward through this class. Callers ask getImplementations for the classes bound to a
 * service, then pass one of those classes to create, which runs its factory and returns a new
 * instance. Both maps are shared static state guarded by the class lock, since every method is
 * static synchronized.
 */
package com.didichuxing.foundation.registry;

import com.didi.beatles.im.api.core.ImApi;
import com.didi.beatles.im.glide4.Glide4ImageLoader;
import com.didi.beatles.im.plugin.robot.RobotPlugin;
import com.didi.beatles.im.protocol.plugin.ImPlugin;
import com.didi.beatles.im.protocol.service.ImPluginService;
import com.didi.beatles.im.utils.ImUtils;
import com.didi.beatles.im.utils.imageloader.ImageLoader;
import com.didi.beatles.im.utils.style.ViewStyler;
import com.didi.common.map.MapProvider;
import com.didi.common.map.adapter.didiadapter.DidiMapAdapter;
import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister;
import com.didi.onekeyshare.wechat.ShareHandler;
import com.didi.onekeyshare.wechat.WeChatFriendsButton;
import com.didi.onekeyshare.wechat.WeChatMomentsButton;
import com.didi.onekeyshare.wechat.WeChatShare;
import com.didi.pay.web.CMBWebIntent;
import com.didi.pay.web.CouponWebIntent;
import com.didi.pay.web.EnterpriseWebIntent;
import com.didi.pay.web.WebActivityIntent;
import com.didi.sdk.apollo.ApolloModule;
import com.didi.sdk.apollo.bridge.ApolloEventHandler;
import com.didi.sdk.apollo.bridge.ApolloStringProvider;
import com.didi.sdk.apollo.bridge.ApolloUserBundleProvider;
import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.component.push.StatisticsReporter;
import com.didi.sdk.component.share.ShareComponent;
import com.didi.sdk.data.DataModule;
import com.didi.sdk.messagecenter.data.MessageCenterModule;
import com.didi.sdk.messagecenter.dispatcher.MessageDispatcher;
import com.didi.sdk.omega.OmegaStatModule;
import com.didi.sdk.push.PushService2;
import com.didi.sdk.push.PushListener;
import com.didi.sdk.push.PushBootstrapListener;
import com.didi.sdk.push.PushConfigProvider;
import com.didi.sdk.push.PushConfigService;
import com.didi.sdk.push.PushListener2;
import com.didi.sdk.push.PushConnectionService;
import com.didi.sdk.push.track.TrackListener;
import com.didi.sdk.push.LogConfig;
import com.didi.sdk.push.proxy.PushProxy;
import com.didi.sdk.push.HuaweiPushProvider;
import com.didi.sdk.push.TokenProvider2;
import com.didi.sdk.push.DefaultPushChannel2;
import com.didi.sdk.push.PushChannel;
import com.didi.sdk.push.PushListenerImpl;
import com.didi.sdk.push.getui.GeTuiPushComponent;
import com.didi.sdk.push.mi.XiaomiPushPlugin;
import com.didi.sdk.push.oppo.OppoPushPlugin;
import com.didi.sdk.push.tencent.TencentPushPlugin;
import com.didi.sdk.push.ui.PushNotificationUi;
import com.didi.sdk.push.vivo.VivoPushPlugin;
import com.didi.security.device.adapter.PhoneTokenInterceptor;
import com.didi.security.wireless.adapter.SignInterceptor;
import com.didi.unifylogin.api.LoginAuth;
import com.didi.unifylogin.api.LoginAuthImpl;
import com.didi.unifylogin.api.LoginEvents;
import com.didi.unifylogin.api.LoginEventsImpl;
import com.didi.unifylogin.api.LoginService;
import com.didi.unifylogin.api.LoginServiceImpl;
import com.didi.unifylogin.api.LoginSession;
import com.didi.unifylogin.api.LoginSessionImpl;
import com.didi.unifylogin.api.LoginStore;
import com.didi.unifylogin.api.LoginStoreImpl;
import com.didi.unifylogin.base.net.LoginNetInterceptor;
import com.didi.universal.pay.biz.hybird.UniversalCouponsIntent;
import com.didi.universal.pay.biz.hybird.UniversalEnterprisePayIntent;
import com.didi.universal.pay.sdk.method.bankPay.BankPayIntent;
import com.didi.universal.pay.sdk.web.WebProxyActionRegister;
import com.didichuxing.foundation.net.rpc.http.HttpClientPlugin;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory;
import com.didichuxing.foundation.net.rpc.http.HttpRpcPlugin;
import com.didichuxing.foundation.rpc.RpcFactory;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.HttpPlugin;
import com.didichuxing.swarm.toolkit.EventHandler;
import com.didichuxing.swarm.toolkit.StringProvider;
import com.didichuxing.swarm.toolkit.UserBundleProvider;
import com.bralavan.chengxin.net.CommonParamInterceptor;
import com.bralavan.chengxin.net.HttpLogInterceptor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Declared abstract, so it cannot be instantiated, and all use goes through its static methods.
 */
public abstract class ServiceRegistry {
    /**
     * Maps each service type to the set of its implementation classes. LinkedHashMap and
     * LinkedHashSet keep registration order, so iterating getImplementations(RpcInterceptor.class)
     * yields the five interceptors in the order registered below, LoginNetInterceptor first and
     * SignInterceptor last.
     */
    private static final Map<Class<?>, Set<Class<?>>> implementations;
    /**
     * Keyed by implementation class, not by service, so an implementation registered under two
     * services shares one entry and the later factory replaces the earlier one. PushChannel is
     * registered for TrackListener and then PushProxy, so it ends with the factory from the
     * PushProxy registration.
     */
    private static final Map<Class<?>, Callable<?>> factories;

    static {
        // Both maps must be assigned before the first register call, because register reads and
        // writes them. Moving these lines below any registration would throw NullPointerException
        // inside the static initializer and fail class initialization.
        implementations = new LinkedHashMap<Class<?>, Set<Class<?>>>();
        factories = new LinkedHashMap<Class<?>, Callable<?>>();
        // Each registration pairs a service with one implementation class and an anonymous
        // Callable that builds it with its no-argument constructor. The P extends S bound on
        // register makes the compiler reject an implementation that is not a subtype of its
        // service.
        register(ImApi.class, com.didi.beatles.im.api.core.ImApiImpl.class, new Callable<com.didi.beatles.im.api.core.ImApiImpl>() {

            @Override
            public com.didi.beatles.im.api.core.ImApiImpl call() throws Exception {
                return new com.didi.beatles.im.api.core.ImApiImpl();
            }
        });
        register(ImPluginService.class, com.didi.beatles.im.plugin.ImPluginServiceImpl.class, new Callable<com.didi.beatles.im.plugin.ImPluginServiceImpl>() {

            @Override
            public com.didi.beatles.im.plugin.ImPluginServiceImpl call() throws Exception {
                return new com.didi.beatles.im.plugin.ImPluginServiceImpl();
            }
        });
        // A second registration under the same service adds to the existing set rather than
        // replacing it. After this call and the next, ImPlugin maps to RobotPlugin and then
        // StreetPlugin.
        register(ImPlugin.class, RobotPlugin.class, new Callable<RobotPlugin>() {

            @Override
            public RobotPlugin call() throws Exception {
                return new RobotPlugin();
            }
        });
        register(ImPlugin.class, com.didi.beatles.im.plugin.street.StreetPlugin.class, new Callable<com.didi.beatles.im.plugin.street.StreetPlugin>() {

            @Override
            public com.didi.beatles.im.plugin.street.StreetPlugin call() throws Exception {
                return new com.didi.beatles.im.plugin.street.StreetPlugin();
            }
        });
        // A service with a single implementation still gets a one-element set. create must be
        // given the implementation class, not the service type, because factories are keyed by
        // implementation; create(ImageLoader.class) would find no factory.
        register(ImageLoader.class, Glide4ImageLoader.class, new Callable<Glide4ImageLoader>() {
            @Override
            public Glide4ImageLoader call() throws Exception {
                return new Glide4ImageLoader();
            }
        });
        register(ViewStyler.class, ImUtils.class, new Callable<ImUtils>() {
            @Override
            public ImUtils call() throws Exception {
                return new ImUtils();
            }
        });
        register(MapProvider.class, DidiMapAdapter.class, new Callable<DidiMapAdapter>() {
            @Override
            public DidiMapAdapter call() throws Exception {
                return new DidiMapAdapter();
            }
        });
        // Eight implementations accumulate under AbsPlatformWebPageProxy, in the order of these
        // calls, from CMBWebIntent through the fully qualified WebActivityIntent further down.
        register(AbsPlatformWebPageProxy.class, CMBWebIntent.class, new Callable<CMBWebIntent>() {
            @Override
            public CMBWebIntent call() throws Exception {
                return new CMBWebIntent();
            }
        });
        register(AbsPlatformWebPageProxy.class, CouponWebIntent.class, new Callable<CouponWebIntent>() {
            @Override
            public CouponWebIntent call() throws Exception {
                return new CouponWebIntent();
            }
        });
        register(AbsPlatformWebPageProxy.class, EnterpriseWebIntent.class, new Callable<EnterpriseWebIntent>() {
            @Override
            public EnterpriseWebIntent call() throws Exception {
                return new EnterpriseWebIntent();
            }
        });
        register(AbsPlatformWebPageProxy.class, WebActivityIntent.class, new Callable<WebActivityIntent>() {
            @Override
            public WebActivityIntent call() throws Exception {
                return new WebActivityIntent();
            }
        });
        register(AbsPlatformWebPageProxy.class, UniversalCouponsIntent.class, new Callable<UniversalCouponsIntent>() {
            @Override
            public UniversalCouponsIntent call() throws Exception {
                return new UniversalCouponsIntent();
            }
        });
        register(AbsPlatformWebPageProxy.class, UniversalEnterprisePayIntent.class, new Callable<UniversalEnterprisePayIntent>() {
            @Override
            public UniversalEnterprisePayIntent call() throws Exception {
                return new UniversalEnterprisePayIntent();
            }
        });

        register(AbsPlatformWebPageProxy.class, BankPayIntent.class, new Callable<BankPayIntent>() {
            @Override
            public BankPayIntent call() throws Exception {
                return new BankPayIntent();
            }
        });

        // Written fully qualified because the imported WebActivityIntent from another package is
        // already registered above. The two are distinct Class objects, so both stay in the set
        // and each keys its own factory.
        register(AbsPlatformWebPageProxy.class, com.didi.universal.pay.sdk.web.WebActivityIntent.class, new Callable<com.didi.universal.pay.sdk.web.WebActivityIntent>() {
            @Override
            public com.didi.universal.pay.sdk.web.WebActivityIntent call() throws Exception {
                return new com.didi.universal.pay.sdk.web.WebActivityIntent();
            }
        });

        register(IPlatformWebPageActionRegister.class, WebProxyActionRegister.class, new Callable<WebProxyActionRegister>() {
            @Override
            public WebProxyActionRegister call() throws Exception {
                return new WebProxyActionRegister();
            }
        });

        // ShareHandler here, and ShareComponent further down, each collect two implementations in
        // registration order.
        register(ShareHandler.class, WeChatShare.class, new Callable<WeChatShare>() {
            @Override
            public WeChatShare call() throws Exception {
                return new WeChatShare();
            }
        });
        register(ShareHandler.class, com.didi.onekeyshare.SaveImageShare.class, new Callable<com.didi.onekeyshare.SaveImageShare>() {
            @Override
            public com.didi.onekeyshare.SaveImageShare call() throws Exception {
                return new com.didi.onekeyshare.SaveImageShare();
            }
        });

        register(com.didi.onekeyshare.callback.CallbackProvider.class, com.didi.onekeyshare.callback.ShareCallbackProvider.class, new Callable<com.didi.onekeyshare.callback.ShareCallbackProvider>() {
            @Override
            public com.didi.onekeyshare.callback.ShareCallbackProvider call() throws Exception {
                return new com.didi.onekeyshare.callback.ShareCallbackProvider();
            }
        });

        // Six push component implementations register in sequence, and
        // getImplementations(PushComponent.class) returns them in this same order.
        register(PushComponent.class, TencentPushPlugin.class, new Callable<TencentPushPlugin>() {
            @Override
            public TencentPushPlugin call() throws Exception {
                return new TencentPushPlugin();
            }
        });

        register(PushComponent.class, HuaweiPushProvider.class, new Callable<HuaweiPushProvider>() {
            @Override
            public HuaweiPushProvider call() throws Exception {
                return new HuaweiPushProvider();
            }
        });

        register(PushComponent.class, GeTuiPushComponent.class, new Callable<GeTuiPushComponent>() {
            @Override
            public GeTuiPushComponent call() throws Exception {
                return new GeTuiPushComponent();
            }
        });

        register(PushComponent.class, XiaomiPushPlugin.class, new Callable<XiaomiPushPlugin>() {
            @Override
            public XiaomiPushPlugin call() throws Exception {
                return new XiaomiPushPlugin();
            }
        });

        register(PushComponent.class, VivoPushPlugin.class, new Callable<VivoPushPlugin>() {
            @Override
            public VivoPushPlugin call() throws Exception {
                return new VivoPushPlugin();
            }
        });

        register(PushComponent.class, OppoPushPlugin.class, new Callable<OppoPushPlugin>() {
            @Override
            public OppoPushPlugin call() throws Exception {
                return new OppoPushPlugin();
            }
        });

        register(StatisticsReporter.class, MessageDispatcher.class, new Callable<MessageDispatcher>() {
            @Override
            public MessageDispatcher call() throws Exception {
                return new MessageDispatcher();
            }
        });

        register(ShareComponent.class, WeChatMomentsButton.class, new Callable<WeChatMomentsButton>() {
            @Override
            public WeChatMomentsButton call() throws Exception {
                return new WeChatMomentsButton();
            }
        });

        register(ShareComponent.class, WeChatFriendsButton.class, new Callable<WeChatFriendsButton>() {
            @Override
            public WeChatFriendsButton call() throws Exception {
                return new WeChatFriendsButton();
            }
        });

        // DataModule collects three modules, in the order MessageCenterModule, OmegaStatModule,
        // ApolloModule.
        register(DataModule.class, MessageCenterModule.class, new Callable<MessageCenterModule>() {
            @Override
            public MessageCenterModule call() throws Exception {
                return new MessageCenterModule();
            }
        });

        register(DataModule.class, OmegaStatModule.class, new Callable<OmegaStatModule>() {
            @Override
            public OmegaStatModule call() throws Exception {
                return new OmegaStatModule();
            }
        });

        register(DataModule.class, ApolloModule.class, new Callable<ApolloModule>() {
            @Override
            public ApolloModule call() throws Exception {
                return new ApolloModule();
            }
        });

        register(LogConfig.class, PushConnectionService.class, new Callable<PushConnectionService>() {
            @Override
            public PushConnectionService call() throws Exception {
                return new PushConnectionService();
            }
        });

        register(TokenProvider2.class, PushConfigProvider.class, new Callable<PushConfigProvider>() {
            @Override
            public PushConfigProvider call() throws Exception {
                return new PushConfigProvider();
            }
        });

        // PushListener ends up with three classes in this order: PushBootstrapListener,
        // PushService2, PushConfigService.
        register(PushListener.class, PushBootstrapListener.class, new Callable<PushBootstrapListener>() {
            @Override
            public PushBootstrapListener call() throws Exception {
                return new PushBootstrapListener();
            }
        });

        register(PushListener.class, PushService2.class, new Callable<PushService2>() {
            @Override
            public PushService2 call() throws Exception {
                return new PushService2();
            }
        });

        register(PushListener.class, PushConfigService.class, new Callable<PushConfigService>() {
            @Override
            public PushConfigService call() throws Exception {
                return new PushConfigService();
            }
        });

        register(PushListener2.class, PushListenerImpl.class, new Callable<PushListenerImpl>() {
            @Override
            public PushListenerImpl call() throws Exception {
                return new PushListenerImpl();
            }
        });

        // TrackListener collects three classes. The third, PushChannel, is also registered for
        // PushProxy just below.
        register(TrackListener.class, PushNotificationUi.class, new Callable<PushNotificationUi>() {
            @Override
            public PushNotificationUi call() throws Exception {
                return new PushNotificationUi();
            }
        });

        register(TrackListener.class, DefaultPushChannel2.class, new Callable<DefaultPushChannel2>() {
            @Override
            public DefaultPushChannel2 call() throws Exception {
                return new DefaultPushChannel2();
            }
        });

        register(TrackListener.class, PushChannel.class, new Callable<PushChannel>() {
            @Override
            public PushChannel call() throws Exception {
                return new PushChannel();
            }
        });

        // Adds PushChannel to the PushProxy set and overwrites its factory entry. Both factories
        // call the same constructor, so create(PushChannel.class) behaves the same either way.
        // Removing one of the two registrations still leaves PushChannel creatable while the other
        // remains.
        register(PushProxy.class, PushChannel.class, new Callable<PushChannel>() {
            @Override
            public PushChannel call() throws Exception {
                return new PushChannel();
            }
        });
        // Each login service from here to LoginEvents, and RpcFactory after them, has exactly one
        // implementation, so the set returned for it holds a single class.
        register(LoginService.class, LoginServiceImpl.class, new Callable<LoginServiceImpl>() {
            @Override
            public LoginServiceImpl call() throws Exception {
                return new LoginServiceImpl();
            }
        });
        register(LoginAuth.class, LoginAuthImpl.class, new Callable<LoginAuthImpl>() {
            @Override
            public LoginAuthImpl call() throws Exception {
                return new LoginAuthImpl();
            }
        });
        register(LoginSession.class, LoginSessionImpl.class, new Callable<LoginSessionImpl>() {
            @Override
            public LoginSessionImpl call() throws Exception {
                return new LoginSessionImpl();
            }
        });
        register(LoginStore.class, LoginStoreImpl.class, new Callable<LoginStoreImpl>() {
            @Override
            public LoginStoreImpl call() throws Exception {
                return new LoginStoreImpl();
            }
        });
        register(LoginEvents.class, LoginEventsImpl.class, new Callable<LoginEventsImpl>() {
            @Override
            public LoginEventsImpl call() throws Exception {
                return new LoginEventsImpl();
            }
        });
        register(RpcFactory.class, HttpRpcClientFactory.class, new Callable<HttpRpcClientFactory>(){
            @Override
            public HttpRpcClientFactory call() throws Exception {
                return new HttpRpcClientFactory();
            }
        });
        // The five RpcInterceptor registrations are ordered. Reordering these calls changes the
        // iteration order that every caller of getImplementations(RpcInterceptor.class) sees.
        register(RpcInterceptor.class, LoginNetInterceptor.class, new Callable<LoginNetInterceptor>(){
            @Override
            public LoginNetInterceptor call() throws Exception {
                return new LoginNetInterceptor();
            }
        });
        register(RpcInterceptor.class, CommonParamInterceptor.class, new Callable<CommonParamInterceptor>(){
            @Override
            public CommonParamInterceptor call() throws Exception {
                return new CommonParamInterceptor();
            }
        });
        register(RpcInterceptor.class, HttpLogInterceptor.class, new Callable<HttpLogInterceptor>(){
            @Override
            public HttpLogInterceptor call() throws Exception {
                return new HttpLogInterceptor();
            }
        });
        register(RpcInterceptor.class, PhoneTokenInterceptor.class, new Callable<PhoneTokenInterceptor>(){
            @Override
            public PhoneTokenInterceptor call() throws Exception {
                return new PhoneTokenInterceptor();
            }
        });
        register(RpcInterceptor.class, SignInterceptor.class, new Callable<SignInterceptor>(){
            @Override
            public SignInterceptor call() throws Exception {
                return new SignInterceptor();
            }
        });
        // HttpPlugin gets two implementations, HttpClientPlugin and then HttpRpcPlugin.
        register(HttpPlugin.class, HttpClientPlugin.class, new Callable<HttpClientPlugin>() {
            @Override
            public HttpClientPlugin call() throws Exception {
                return new HttpClientPlugin();
            }
        });
        register(HttpPlugin.class, HttpRpcPlugin.class, new Callable<HttpRpcPlugin>() {
            @Override
            public HttpRpcPlugin call() throws Exception {
                return new HttpRpcPlugin();
            }
        });
        // StringProvider, EventHandler and UserBundleProvider each get one implementation.
        register(StringProvider.class, ApolloStringProvider.class, new Callable<ApolloStringProvider>() {
            @Override
            public ApolloStringProvider call() throws Exception {
                return new ApolloStringProvider();
            }
        });
        register(EventHandler.class, ApolloEventHandler.class, new Callable<ApolloEventHandler>() {
            @Override
            public ApolloEventHandler call() throws Exception {
                return new ApolloEventHandler();
            }
        });
        register(UserBundleProvider.class, ApolloUserBundleProvider.class, new Callable<ApolloUserBundleProvider>() {
            @Override
            public ApolloUserBundleProvider call() throws Exception {
                return new ApolloUserBundleProvider();
            }
        });
        // The remaining registrations each bind a single implementation and use fully qualified
        // names instead of imports.
        register(com.bralavan.chengxin.template.service.ServiceInitializer.class, com.bralavan.chengxin.net.TemplateServiceInitializer.class, new Callable<com.bralavan.chengxin.net.TemplateServiceInitializer>() {
            @Override
            public com.bralavan.chengxin.net.TemplateServiceInitializer call() throws Exception {
                return new com.bralavan.chengxin.net.TemplateServiceInitializer();
            }
        });
        register(com.bralavan.chengxin.template.service.SelfPickService.class, com.bralavan.chengxin.net.SelfPickServiceImpl.class, new Callable<com.bralavan.chengxin.net.SelfPickServiceImpl>() {
            @Override
            public com.bralavan.chengxin.net.SelfPickServiceImpl call() throws Exception {
                return new com.bralavan.chengxin.net.SelfPickServiceImpl();
            }
        });
        register(com.didi.sdk.app.scheme.SchemeHandler.class, com.bralavan.chengxin.roma.AppSchemeHandler.class, new Callable<com.bralavan.chengxin.roma.AppSchemeHandler>() {
            @Override
            public com.bralavan.chengxin.roma.AppSchemeHandler call() throws Exception {
                return new com.bralavan.chengxin.roma.AppSchemeHandler();
            }
        });
        register(com.bralavan.chengxin.template.service.SearchService.class, com.bralavan.chengxin.net.SearchServiceImpl.class, new Callable<com.bralavan.chengxin.net.SearchServiceImpl>() {
            @Override
            public com.bralavan.chengxin.net.SearchServiceImpl call() throws Exception {
                return new com.bralavan.chengxin.net.SearchServiceImpl();
            }
        });
        // This is the last registration. Once the static block finishes, both maps are complete,
        // and the methods below only read them.
        register(com.bralavan.chengxin.template.service.UserService.class, com.bralavan.chengxin.net.UserServiceImpl.class, new Callable<com.bralavan.chengxin.net.UserServiceImpl>() {
            @Override
            public com.bralavan.chengxin.net.UserServiceImpl call() throws Exception {
                return new com.bralavan.chengxin.net.UserServiceImpl();
            }
        });
    }

    /**
     * Adds implementation to the set for service, creating that set on first use, and records
     * factory for the implementation. It is only called from the static initializer. The JVM makes
     * other threads wait for class initialization to finish, so they see every registration.
     */
    private static synchronized <S, P extends S> void register(Class<S> service, Class<P> implementation, Callable<P> factory) {
        Set<Class<?>> classes = implementations.get(service);
        // On the first registration of a service no set exists yet, so an empty ordered set is
        // created here. Later registrations for the same service reuse the existing set.
        if (classes == null) {
            classes = new LinkedHashSet<Class<?>>();
        }
        // Adding a class that is already present leaves the set unchanged. A duplicate
        // registration therefore keeps the class at its first position and adds no second entry.
        classes.add(implementation);
        // Needed only when the set was just created; for an existing set it stores the same
        // reference again.
        implementations.put(service, classes);
        // Overwrites any earlier factory for this implementation, even one registered under a
        // different service.
        factories.put(implementation, factory);
    }

    /**
     * Returns the classes registered for service in registration order, or an empty set when the
     * service was never registered, so callers can iterate without a null check. The result is
     * read-only: calling add or remove on it throws UnsupportedOperationException.
     */
    public static synchronized <S> Set<Class<? extends S>> getImplementations(Class<S> service) {
        // The raw Set lets the wildcard-typed map value be cast to Set<Class<? extends S>>. The
        // cast holds because the register signature guarantees that each element is a subtype of
        // its service.
        Set types = implementations.get(service);
        //noinspection unchecked
        return types == null
                ? Collections.<Class<? extends S>>emptySet()
                : (Set<Class<? extends S>>) Collections.unmodifiableSet(types);
    }

    /**
     * Runs the factory recorded for implementation and returns its result cast to S; every factory
     * above calls a constructor, so each call yields a new object. It is package-private, so code
     * outside this package can list implementations but cannot create them here. Any exception
     * thrown by a factory propagates to the caller.
     */
    @SuppressWarnings("unchecked")
    static synchronized <S> S create(Class<? extends S> implementation) throws Exception {
        // A class that was never registered has no entry, so factory is null here, and the next
        // line throws NullPointerException.
        Callable<?> factory = factories.get(implementation);
        // The unchecked cast holds because the factory stored for a class returns an instance of
        // that same class, and that class was registered as a subtype of its service.
        return (S) factory.call();
    }
}
