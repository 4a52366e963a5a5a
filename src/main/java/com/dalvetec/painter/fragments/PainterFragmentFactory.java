/*
 * Builds fragments by reflection: instantiate loads the class, then walks its public constructors
 * in the order getConstructors returns them. It takes the first constructor that has at least one
 * parameter and whose every parameter is SimpleUI or ViewModelProvider. SimpleUI parameters are
 * filled from the stored hub and ViewModelProvider parameters from the supplier. If no constructor
 * matches, the base factory builds the fragment.
 */
package com.dalvetec.painter.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.lifecycle.ViewModelProvider;

import com.dalvetec.painter.ui.SimpleUI;

import java.lang.reflect.Constructor;
import java.util.function.Supplier;

/**
 * Builds the app's fragments, also when the system recreates them: a fragment whose constructor
 * asks for the UI hub or for the activity's view models gets them; any other one is built with
 * its empty constructor.
 */
public class PainterFragmentFactory extends FragmentFactory {

    private final SimpleUI ui;
    /**
     * Called once for each ViewModelProvider parameter met, even in a constructor that a later
     * parameter rejects. Nothing is fetched when the factory is built.
     */
    private final Supplier<ViewModelProvider> viewModels;

    public PainterFragmentFactory(SimpleUI ui, Supplier<ViewModelProvider> viewModels) {
        this.ui = ui;
        this.viewModels = viewModels;
    }

    @NonNull
    @Override
    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
        Class<? extends Fragment> type = loadFragmentClass(classLoader, className);
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            // Empty constructors are left to the base factory at the end, so a class with both
            // kinds is built through its argument constructor.
            if (parameters.length == 0) continue;
            Object[] arguments = new Object[parameters.length];
            boolean known = true;
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i] == SimpleUI.class) arguments[i] = ui;
                else if (parameters[i] == ViewModelProvider.class) arguments[i] = viewModels.get();
                else known = false;
            }
            // One unknown parameter type rejects the whole constructor: for example, (SimpleUI,
            // Bundle) is passed over even though its first argument was already filled.
            if (!known) continue;
            try {
                return (Fragment) constructor.newInstance(arguments);
            } catch (ReflectiveOperationException e) {
                // A matched constructor that throws ends the search; no later constructor and no
                // empty one is tried.
                throw new Fragment.InstantiationException("Unable to instantiate fragment " + className, e);
            }
        }
        return super.instantiate(classLoader, className);
    }
}
