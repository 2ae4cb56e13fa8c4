/*
 * Groups code-wrapper interceptors by application name and runs a wrapped call through them in
 * ascending getOrder order. Writers serialize on the instance, copy the map, add any missing
 * per-app CopyOnWriteArrayList and publish the copy through a volatile field, so lock-free readers
 * always see a complete map. doIntercept uses the context's app list first, then the deprecated
 * fallback list, and otherwise calls the wrapper directly. Commands are run by class annotation
 * (before or after processing), and getCommand substitutes a no-op command for unknown names.
 */
package com.alipay.ambush.catalog;

import com.alipay.ambush.chain.api.AbstractCodeWrapperInterceptor;
import com.alipay.ambush.chain.api.CatalogType;
import com.alipay.ambush.chain.api.CodeWrapper;
import com.alipay.ambush.chain.api.CodeWrapperInterceptor;
import com.alipay.ambush.chain.api.CodeWrapperInvocation;
import com.alipay.ambush.chain.api.Command;
import com.alipay.ambush.chain.api.Context;
import com.alipay.ambush.chain.api.Processing;
import com.alipay.ambush.chain.codewrapper.CodeWrapperInvocationImpl;
import com.alipay.ambush.chain.impl.CatalogBase;
import com.alipay.ambush.command.CommandAfterProcess;
import com.alipay.ambush.command.CommandBeforeProcess;
import com.alipay.ambush.command.DoNothingCommand;
import com.alipay.ambush.context.AbstractContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCatalog extends CatalogBase {

    private static final Logger       LOGGER               = LoggerFactory
                                                               .getLogger(AbstractCatalog.class);
    protected CatalogType             catalogType;

    /**
     * Replaced as a whole on each registration rather than mutated, so readers such as doIntercept
     * need no lock. Each value is a CopyOnWriteArrayList created in addCodeWrapperInterceptor and
     * kept sorted by getOrder.
     */
    protected volatile Map<String, List<AbstractCodeWrapperInterceptor>> appInterceptorMap            = new HashMap<String, List<AbstractCodeWrapperInterceptor>>(
                                                                                                         10);

    /**
     * Used only when the context's app has no non-empty list; filled only by the deprecated
     * adders, which append without ordering.
     */
    private List<CodeWrapperInterceptor>                                 fallbackInterceptors         = new CopyOnWriteArrayList<CodeWrapperInterceptor>();

    public AbstractCatalog(CatalogType catalogType) {
        this.catalogType = catalogType;
    }

    public boolean removeCodeWrapperInterceptor(String appName,
                                                AbstractCodeWrapperInterceptor codeWrapperInterceptor) {
        if (null == codeWrapperInterceptor) {
            return false;
        }

        List<AbstractCodeWrapperInterceptor> interceptorList = appInterceptorMap.get(appName);
        if (interceptorList == null || interceptorList.isEmpty()) {
            return false;
        }

        boolean has = false;
        // Loops because remove drops one equals-match per call, so every duplicate is removed;
        // returns true if at least one was. An emptied list stays mapped under appName.
        while (interceptorList.remove(codeWrapperInterceptor)) {
            has = true;
        }
        return has;
    }

    @Deprecated
    public void addCodeWrapperInterceptor(CodeWrapperInterceptor codeWrapperInterceptor) {
        addCodeWrapperInterceptor(codeWrapperInterceptor, true);
    }

    @Deprecated
    public void addCodeWrapperInterceptor(CodeWrapperInterceptor codeWrapperInterceptor,
                                          boolean classUnique) {
        // Appends unconditionally; the classUnique argument is not consulted here, so repeated
        // calls register repeated entries.
        fallbackInterceptors.add(codeWrapperInterceptor);
        StringBuilder msg = new StringBuilder();
        msg.append("Current fallback interceptors:[");
        for (CodeWrapperInterceptor interceptor : fallbackInterceptors) {
            msg.append(interceptor.getClass().getName()).append(",");
        }
        msg.append("]");
        LOGGER.warn(msg.toString());
    }

    /**
     * 按照app聚合的方式，提供按照app聚合的拦截器
     * @param codeWrapperInterceptor
     * @param appName
     */
    public void addCodeWrapperInterceptor(AbstractCodeWrapperInterceptor codeWrapperInterceptor,
                                          String appName) {
        addCodeWrapperInterceptor(codeWrapperInterceptor, appName, true);
    }

    /**
     * @param codeWrapperInterceptor
     * @param appName
     * @param classUnique 是否针对class进行唯一性过滤
     */
    public void addCodeWrapperInterceptor(AbstractCodeWrapperInterceptor codeWrapperInterceptor,
                                          String appName, boolean classUnique) {
        if (codeWrapperInterceptor == null) {
            return;
        }

        // The lock serializes writers so two concurrent registrations cannot each copy the old map
        // and lose the other's new app entry.
        synchronized (this) {
            Map<String, List<AbstractCodeWrapperInterceptor>> newAppInterceptorMap = new HashMap<String, List<AbstractCodeWrapperInterceptor>>(
                this.appInterceptorMap);
            List<AbstractCodeWrapperInterceptor> interceptors = newAppInterceptorMap
                .get(appName);

            if (interceptors == null) {
                interceptors = new CopyOnWriteArrayList<AbstractCodeWrapperInterceptor>();
                newAppInterceptorMap.put(appName, interceptors);
            }
            // Published before the uniqueness check, so even an early return below leaves an
            // (empty) list mapped for a new appName, which also makes appInterceptorMap non-empty
            // for doIntercept.
            appInterceptorMap = newAppInterceptorMap;

            // Uniqueness is by exact runtime class: a subclass of a registered interceptor's class
            // is still added.
            if (classUnique) {
                for (AbstractCodeWrapperInterceptor oldCodeWrapperInterceptor : interceptors){
                	if(codeWrapperInterceptor.getClass().equals(oldCodeWrapperInterceptor.getClass())){
                		return;
                	}
                }
            }

            // Inserts into the list already published in the map, so concurrent readers see the
            // new interceptor as soon as the add completes.
            addInOrder(interceptors, codeWrapperInterceptor);
        }

        // Built outside the lock from whatever map is current, so it may already include other
        // threads' later additions.
        StringBuilder msg = new StringBuilder();
        msg.append("Current CodeWrapperInterceptors:{");
        for (Map.Entry<String, List<AbstractCodeWrapperInterceptor>> entry : this.appInterceptorMap
            .entrySet()) {
            msg.append(entry.getKey()).append("=[");
            for (AbstractCodeWrapperInterceptor interceptor : entry.getValue()) {
                msg.append(interceptor.getClass().getName()).append(",");
            }
            msg.append("],");
        }
        msg.append("}");
        LOGGER.warn(msg.toString());
    }

    public Set<String> getCodeWrapperChainApps() {
        // A snapshot copy; later registrations do not show up in the returned set.
        return new HashSet<String>(appInterceptorMap.keySet());
    }

    public List<AbstractCodeWrapperInterceptor> getCodeWrapperChainCopy(String appName) {
        List<AbstractCodeWrapperInterceptor> list = getCodeWrapperChain(appName);
        if (list != null && !list.isEmpty()) {
            // Copied so callers can't alter the live chain; an absent or empty chain yields an
            // immutable empty list.
            return new ArrayList<AbstractCodeWrapperInterceptor>(list);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the live list or null when the app was never registered; callers must check for
     * null.
     */
    List<AbstractCodeWrapperInterceptor> getCodeWrapperChain(String appName) {
        return appInterceptorMap.get(appName);
    }

    @Deprecated
    public List<CodeWrapperInterceptor> getCodeWrapperChain() {
        // Always empty; the deprecated fallback list is not exposed through this method.
        return Collections.emptyList();
    }

    /**
     * 按照order有序插入
     */
    private int addInOrder(List<AbstractCodeWrapperInterceptor> list,AbstractCodeWrapperInterceptor item) {
    	// Binary search is valid only because every insert goes through this method, keeping the
    	// list sorted ascending by getOrder; null elements sort last.
    	int searchIndex = Collections.binarySearch(list, item,
    					new Comparator<CodeWrapperInterceptor>() {
							@Override
							public int compare(CodeWrapperInterceptor o1, CodeWrapperInterceptor o2) {
								if (o1 == null && o2 == null) {
									return 0;
								}
								if (o1 == null) {
									return 1;
								}
								if (o2 == null) {
									return -1;
								}
								if (o1.getOrder() < o2.getOrder()) {
									return -1;
								}
								if (o1.getOrder() > o2.getOrder()) {
									return 1;
								}
								return 0;
							}
    			});
    	
    	// Not found: orders [1,5,5,9] with a new 7 returns -4, giving insertAt 3. Found: a new 5
    	// lands just after whichever equal element the search hit (index 2 or 3), not necessarily
    	// after every equal one.
    	int insertAt = searchIndex < 0 ? (-(searchIndex + 1)) : (searchIndex + 1);
    	list.add(insertAt, item);
    	return insertAt;
    }

    /**
     * 执行每个组件所有类型为CommandBeforeProcess的命令
     */
    public Processing executeBeforProcessCommands(Context context) {
        // Walks the registered commands in the map's iteration order and runs each whose class
        // carries CommandBeforeProcess; an exception from a command propagates and stops the loop.
        Command command = null;
        for (Map.Entry<String, Command> c : this.getCommands().entrySet()) {
            command = c.getValue();
            if (command.getClass().isAnnotationPresent(CommandBeforeProcess.class)) {
                command.execute(context);
            }
        }
        //Chain处理，完成后该方法直接返回Processing.FINISHED
        return Processing.FINISHED;
    }

    /**
     * 执行每个组件所有类型为CommandAfterProcess的命令
     */
    public Processing executeAfterProcessCommands(Context context) {
        // Same scan as the before-phase method, but selecting classes annotated with
        // CommandAfterProcess.
        Command command = null;
        for (Map.Entry<String, Command> c : this.getCommands().entrySet()) {
            command = c.getValue();
            if (command.getClass().isAnnotationPresent(CommandAfterProcess.class)) {
                command.execute(context);
            }
        }
        //Chain处理，完成后该方法直接返回Processing.FINISHED
        return Processing.FINISHED;
    }

    public Object doIntercept(CodeWrapper codeWrapper, Context context)
                                                                       throws Exception {
        // Fast path only when both stores are empty; a map holding only empty lists still takes
        // the slower path below.
        if (appInterceptorMap.isEmpty() && fallbackInterceptors.isEmpty()) {
            return codeWrapper.call();
        }
        // The context must be an AbstractContext, otherwise this cast throws ClassCastException.
        String appName = ((AbstractContext) context).getAppName();
        List<AbstractCodeWrapperInterceptor> codeWrapperInterceptorList = this
            .getCodeWrapperChain(appName);
        CodeWrapperInvocation codeWrapperInvocation;
        // An app-specific chain fully replaces the fallback list; the two are never combined.
        if (codeWrapperInterceptorList != null && !codeWrapperInterceptorList.isEmpty()) {
            codeWrapperInvocation = new CodeWrapperInvocationImpl(
                codeWrapperInterceptorList, codeWrapper, context);
            return codeWrapperInvocation.proceed();
        } else {
            if (fallbackInterceptors.size() > 0) {
                codeWrapperInvocation = new CodeWrapperInvocationImpl(
                    fallbackInterceptors, codeWrapper, context);
                return codeWrapperInvocation.proceed();
            } else {
                return codeWrapper.call();
            }
        }
    }

    public CatalogType getCatalogType() {
        return catalogType;
    }

    @Override
    public Command getCommand(String commandName) {
        // Never returns null: an unknown name yields a new DoNothingCommand on each call.
        Command cmd = super.getCommand(commandName);
        if (null == cmd) {
            cmd = new DoNothingCommand();
        }
        return cmd;
    }

}
