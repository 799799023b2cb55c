/*
 * Answers target lookups as JSON: /target lists the targets of one Type through
 * TargetService.findByType, and /target/findOne fetches a single target by its numeric id; each
 * result is wrapped in RestfulResponse.SUCCEED.
 */
package com.zennerix.diting.web;

import com.zennerix.diting.common.Type;
import com.zennerix.diting.common.mvc.RestfulResponse;
import com.zennerix.diting.common.target.Target;
import com.zennerix.diting.common.target.TargetService;

import java.math.BigInteger;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TargetController {

    @Autowired
    private TargetService targetService;

    /**
     * The type parameter is bound to Type; a missing or unknown name is answered with 400 Bad
     * Request.
     */
    @RequestMapping("/target")
    public RestfulResponse find(@RequestParam Type type) {
        List<Target> result = targetService.findByType(type);
        return RestfulResponse.SUCCEED(result);
    }

    @RequestMapping("/target/findOne")
    public RestfulResponse findOne(BigInteger targetId) {
        Target target = targetService.findOne(targetId);
        return RestfulResponse.SUCCEED(target);
    }
}
