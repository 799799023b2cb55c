/*
 * Maps page URLs to view names: the root and /java return fixed templates, while /java/dashboard
 * renders java/dashboard with the targetId request parameter added to its model.
 */
package com.zennerix.diting.web;

import java.math.BigInteger;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DispatcherController {

    @RequestMapping("/")
    public String index() {
        return "index";
    }

    @RequestMapping("/java")
    public String java() {
        return "java";
    }

    @RequestMapping("/java/dashboard")
    public ModelAndView javaDashboard(BigInteger targetId) {
        ModelAndView view = new ModelAndView("java/dashboard");
        view.addObject("targetId", targetId);
        return view;
    }
}
