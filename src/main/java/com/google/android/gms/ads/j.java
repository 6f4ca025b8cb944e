/*
 * Holds one immutable boolean that can only be made through the nested builder a. The builder
 * starts at false, sets the value with a(boolean), which returns the builder for chaining, and
 * builds with a().
 */
package com.google.android.gms.ads;

public final class j
{
    private final boolean a_4;
    
    private j(final a builder) {
        super();
        this.a_4 = builder.a;
    }
    
    public boolean a() {
        return this.a_4;
    }
    
    public static final class a
    {
        private boolean a;
        
        public a() {
            super();
            this.a = false;
        }
        
        public j a() {
            return new j(this);
        }
        
        public a a(final boolean value) {
            this.a = value;
            return this;
        }
    }
}
