/*
 * A map key of up to three strings. The shorter constructors fill the missing parts with empty
 * strings, so StringKey("a") equals StringKey("a", "", "").
 */
package com.utility.flash.swift.emoji.stickers;

public class StringKey {
    private String first;
    private String second;
    private String third;

    public StringKey(String first)
    {
        this.first = first;
        this.second = "";
        this.third = "";
    }

    public StringKey(String first, String second)
    {
        this.first = first;
        this.second = second;
        this.third = "";
    }

    public StringKey(String first, String second, String third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        // Only an object of exactly this class can compare equal. Fields must be non-null, since
        // both equals and hashCode call methods on them.
        if (getClass() != o.getClass())
        {
            return false;
        }
        StringKey otherKey = (StringKey) o;
        return (first.equals(otherKey.first) && second.equals(otherKey.second) && third.equals(otherKey.third));
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // The hash is 31^3 + 31^2*h(first) + 31*h(second) + h(third), wrapping on int overflow;
        // StringKey("a") gives 29791 + 961*97 = 123008.
        int hash = prime * prime * prime;
        hash += prime * prime * first.hashCode();
        hash += prime * second.hashCode();
        hash += third.hashCode();
        return hash;
    }
}
