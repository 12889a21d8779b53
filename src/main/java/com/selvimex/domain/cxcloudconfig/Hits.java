package com.selvimex.domain.cxcloudconfig;

/**
 * A single search hit. The fields keep their leading underscore, and the get_/set_ accessors
 * mirror those names exactly.
 */
public class Hits {

    private String _index;
    private String _type;
    private String _id;
    /**
     * Uses the boxed Float, so the score can be null. Callers that unbox it must check for null
     * first.
     */
    private Float _score;
    /**
     * Untyped Object, so callers have to cast it to the shape they expect.
     */
    private Object _source;

    /**
     * 
     * @return
     *     The _index
     */
    public String get_index() {
        return _index;
    }

    /**
     * 
     * @param _index
     *     The _index
     */
    public void set_index(String _index) {
        this._index = _index;
    }

    /**
     * 
     * @return
     *     The _type
     */
    public String get_type() {
        return _type;
    }

    /**
     * 
     * @param _type
     *     The _type
     */
    public void set_type(String _type) {
        this._type = _type;
    }

    /**
     * 
     * @return
     *     The _id
     */
    public String get_id() {
        return _id;
    }

    /**
     * 
     * @param _id
     *     The _id
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * 
     * @return
     *     The _score
     */
    public Float get_score() {
        return _score;
    }

    /**
     * 
     * @param _score
     *     The _score
     */
    public void set_score(Float _score) {
        this._score = _score;
    }

    /**
     * 
     * @return
     *     The _source
     */
    public Object get_source() {
        return _source;
    }

    /**
     * 
     * @param _source
     *     The _source
     */
    public void set_source(Object _source) {
        this._source = _source;
    }

}
