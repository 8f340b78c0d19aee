package com.dradenix.mjweather.shorttimedetail.model;

import java.util.List;

/**
 * The radar tiles' metadata: zooms, center ("lng,lat[,zoom]") and bounds ("w,s,e,n") as text, and
 * json, the TileJSON with the layers and the statistics of their attributes (idx: frame index,
 * time: frame time yyyyMMddHHmm, value: rain strength).
 */
public class RadarVectorData {
    public String maxzoom;
    public String minzoom;
    public String center;
    public String bounds;
    public String json;

    public static class TileJson {
        public List<VectorLayer> vector_layers;
        public TileStats tilestats;
    }

    public static class VectorLayer {
        public String id;
    }

    public static class TileStats {
        public List<Layer> layers;
    }

    public static class Layer {
        public List<Attribute> attributes;
    }

    public static class Attribute {
        public String attribute;
        public double max;
        public List<Object> values;
    }
}
