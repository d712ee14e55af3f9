// Replacement for the app's obfuscated image loader, written from its callers: it hands the work
// on to Glide. i_2.a(context).a(file or path).h().a(imageView) shows a still image,
// .i().a(imageView) an animated GIF.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class i_2 {
    private final RequestManager requests;

    private i_2(RequestManager requests) {
        this.requests = requests;
    }

    public static i_2 a(Context context) {
        return new i_2(Glide.with(context));
    }

    /** The image to load: a File or a path. */
    public Source a(Object model) {
        return new Source(requests, model);
    }

    public static class Source {
        private final RequestManager requests;
        private final Object model;

        Source(RequestManager requests, Object model) {
            this.requests = requests;
            this.model = model;
        }

        /** As a still image. */
        public Target h() {
            return new Target(requests.asBitmap().load(model));
        }

        /** As an animated GIF. */
        public Target i() {
            return new Target(requests.asGif().load(model));
        }
    }

    public static class Target {
        private final RequestBuilder<?> request;

        Target(RequestBuilder<?> request) {
            this.request = request;
        }

        public void a(ImageView imageView) {
            request.into(imageView);
        }
    }
}
