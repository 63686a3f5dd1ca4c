/*
 * Pair of description and image strings; the no-argument constructor leaves both null until
 * assigned.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class ActiveBean {

    public ActiveBean(){

    }

    public ActiveBean(String desc,String img){
        this.desc = desc;
        this.img = img;
    }

    public String desc;
    public String img;
}
