/*
 * Queues three algorithm-model tasks with AlgoModelTaskManager, each built from the context, a
 * separate integer id (0, 1, 2), a version string and a model extractor taken from a different
 * SDK. Each task has its own try block, so a Throwable from one does not stop the ones after it.
 */
package com.didi.security.uuid.device;

import android.content.Context;

import com.didi.safety.god.manager.GodManager;
import com.didichuxing.carface.DiCarFace;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.diface.DiFace;

public class AlgoModelLoader {
    public static void initAlgoModels(Context context) {
        try {
            AlgoModelTaskManager.execute(new AlgoModelTaskImpl(
                    context, 0,
                    "5.5.1.6", 1,
                    DiFace.getSelfAlgoModelExtractor(context)));
        } catch (Throwable ignored) {
        }

        try {
            AlgoModelTaskManager.execute(new AlgoModelTaskImpl(
                    context, 1,
                    "4.6.12.5", 1,
                    GodManager.getSelfAlgoModelExtractor(context)));
        } catch (Throwable ignored) {
        }
        try {
            AlgoModelTaskManager.execute(new AlgoModelTaskImpl(
                    context, 2,
                    "1.3.6.4", 1,
                    DiCarFace.getSelfAlgoModelExtractor(context)));
        } catch (Throwable ignored) {
        }
    }
}
