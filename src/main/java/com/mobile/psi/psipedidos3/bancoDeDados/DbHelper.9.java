package com.mobile.psi.psipedidos3.bancoDeDados;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

// Methods that read tax, weight, sequence, company and discount values from the local database
// and compute derived amounts.
public class DbHelper extends SQLiteOpenHelper {

    private BancoDeFuncoes bf = new BancoDeFuncoes();

    public String impostoProdutoValor(String totalProduto, String classeFiscal, String classeFiscalEX, String tpImposto, String pais, String estado, String operacao, String controleContribuinte) {
        String retorno = "0";//retorno sempre sera a soma do ipi mais ics

        String ctr_base_icm = "";
        String ctr_icm = "";
        String ctr_ipi = "";
        String ctr_subst_trib = "";
        String ctr_destino = "";

        //procura na entidade com o controleContribuinte informado
        Cursor resultado = selectCMPPSi(new String[]{"controle_imposto"}, new String[]{"ctr_base_icm", "ctr_icm", "ctr_ipi", "ctr_subst_trib", "ctr_destino"},"ctr_tp_imposto =? and ctr_cd_pais =? and ctr_cd_estado =? and ctr_cd_operacao =? and ctr_tp_contrib =? ",new String[]{tpImposto,pais,estado,operacao,controleContribuinte},null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();

                ctr_base_icm = resultado.getString(resultado.getColumnIndex("ctr_base_icm"));
                ctr_icm = resultado.getString(resultado.getColumnIndex("ctr_icm"));
                ctr_ipi = resultado.getString(resultado.getColumnIndex("ctr_ipi"));
                ctr_subst_trib = resultado.getString(resultado.getColumnIndex("ctr_subst_trib"));
                ctr_destino = resultado.getString(resultado.getColumnIndex("ctr_destino"));


            } else {
                //nao encontrado no instalado sera procurado o controleContribuinte 99 - OUTROS
                controleContribuinte = "99";//outros
                //procura na entidade com o controleContribuinte 99
                Cursor resultado99 = selectCMPPSi(new String[]{"controle_imposto"}, new String[]{"ctr_base_icm", "ctr_icm", "ctr_ipi", "ctr_subst_trib", "ctr_destino"},"ctr_tp_imposto =? and ctr_cd_pais =? and ctr_cd_estado =? and ctr_cd_operacao =? and ctr_tp_contrib =? ",new String[]{tpImposto,pais,estado,operacao,controleContribuinte},null);
                try {
                    if (resultado99.getCount() > 0) {
                        resultado99.moveToFirst();

                        ctr_base_icm = resultado99.getString(resultado99.getColumnIndex("ctr_base_icm"));
                        ctr_icm = resultado99.getString(resultado99.getColumnIndex("ctr_icm"));
                        ctr_ipi = resultado99.getString(resultado99.getColumnIndex("ctr_ipi"));
                        ctr_subst_trib = resultado99.getString(resultado99.getColumnIndex("ctr_subst_trib"));
                        ctr_destino = resultado99.getString(resultado99.getColumnIndex("ctr_destino"));

                    }
                } finally {
                    resultado99.close();
                }
            }
        } finally {
            resultado.close();
        }

        //teste para saber se ha imposto configurado para esta situacao
        if (!(ctr_base_icm.equals("") && ctr_icm.equals("") && ctr_ipi.equals("") && ctr_subst_trib.equals("") && ctr_destino.equals(""))) {

            //caso o ipi esteja -1 valor nao esta disponivel e deve-se procurar na ncm_resumo pelo valor desejado
            if(ctr_ipi.equals("-1.00") ){
                Cursor resultadoNcm= selectCMPPSi(new String[]{"ncm_resumo"}, new String[]{"ncm_ipi"}, "ncm_codigo =? AND ncm_excecao =?", new String[]{classeFiscal,classeFiscalEX},null);
                try{
                    if(resultadoNcm.getCount()>0){
                        resultadoNcm.moveToFirst();
                        ctr_ipi         = resultadoNcm.getString(resultadoNcm.getColumnIndex("ncm_ipi"));
                    }else{
                        ctr_ipi = "0";
                    }
                } finally {
                    resultadoNcm.close();
                }
            }

            BancoDeFuncoes bf = new BancoDeFuncoes();
            String total = bf.arredondaDois(totalProduto);

            // ICMS base is the total scaled by the base percentage, e.g. total 100 and base 80
            // give 80; at ICMS 18 the ICMS is 14.40. This ICMS only enters the result by being
            // subtracted from the substitution amount.
            String icm_base         = bf.arredondaDois(bf.multiplicacaoPSi(total, bf.divisaoPSi(ctr_base_icm, "100")));
            String icm_valor        = bf.arredondaDois(bf.multiplicacaoPSi(icm_base, bf.divisaoPSi(ctr_icm, "100")));;

            String ipi_base         = total;
            String ipi_valor       = bf.arredondaDois(bf.multiplicacaoPSi(ipi_base, bf.divisaoPSi(ctr_ipi, "100")));;

            String ics_valor = "0";

            //caso substituicao tributaria estiver configurado
            if (bf.valorMaiorPSi(ctr_subst_trib, "0") && bf.valorMaiorPSi(ctr_destino, "0")) {

                //calculo ist_base (vlr_total + ipi_valor) x ( 1+ (ist / 100) )
                String ics_base       = bf.arredondaDois(bf.multiplicacaoPSi(bf.somaPSi(total, ipi_valor), bf.somaPSi("1", bf.divisaoPSi(ctr_subst_trib, "100"))));

                //calculo ist_valor ics_base x (ist_destino/100)
                ics_valor      = bf.arredondaDois(bf.multiplicacaoPSi(ics_base, bf.divisaoPSi(ctr_destino, "100")));
                // The own-state ICMS is deducted, so the substitution amount can come out negative
                // when it exceeds the destination tax.
                ics_valor = bf.arredondaDois(bf.subtracaoPSi(ics_valor, icm_valor));

            }

            //retornando a soma do ipi com o substituto
            retorno = bf.somaPSi(ipi_valor, ics_valor);




        }
        return retorno;
    }

    public boolean impostoHabilitado(){


        //caso haja alguma configuração de imposto sera feito uso desse conhecimento no DbLocal

        boolean temImposto = false;

        //Controle da configuração de imposto
        String controleTipo       ="";

        //procura por situacoes que tenham a opcao habilitada
        Cursor usoDiverso= selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"Usd_int_01"}, "Usd_tipo=? AND Usd_chr_01=? AND CAST(usd_dec_02 AS INT)>0 ", new String[]{"100810", "REQUISICAO"},null);
        try{
            if(usoDiverso.getCount()>0){
                while(usoDiverso.moveToNext()){
                    if(controleTipo.equals("")){
                        //primeiro controle acompanhado por uma virgula
                        controleTipo    = usoDiverso.getString(usoDiverso.getColumnIndex("Usd_int_01"))+",";
                    }else{
                        //proximos controles acompanhado por uma virgula
                        controleTipo    += usoDiverso.getString(usoDiverso.getColumnIndex("Usd_int_01"))+",";
                    }
                }
            }
        } finally {
            usoDiverso.close();
        }

        //remove ultima virgula
        if(!controleTipo.equals("")){
            controleTipo = controleTipo.substring(0, controleTipo.length()-1);

            //procura se que entre todos eles tem pelo menos uma configuração de imposto maior que 0
            BancoDeFuncoes bf  = new BancoDeFuncoes();
            // The codes are concatenated into the IN list unquoted, so they must be numeric for
            // the query to parse.
            Cursor resultado   = selectCMPPSi(new String[]{"controle_imposto"}, new String[]{"ctr_subst_trib", "ctr_ipi"}, "ctr_cd_operacao IN(" + controleTipo + ") AND (ctr_ipi >0 OR ctr_subst_trib >0)" , null,null);
            try {
                if (resultado.getCount() > 0) {

                    while (resultado.moveToNext()) {

                        String ctr_subst_trib = resultado.getString(resultado.getColumnIndex("ctr_subst_trib"));
                        String ctr_ipi = resultado.getString(resultado.getColumnIndex("ctr_ipi"));

                        //basta uma situacao com valor superior a zero para ter que ser habilitada o imposto
                        if( bf.valorMaiorPSi(ctr_subst_trib, "0") || bf.valorMaiorPSi(ctr_ipi,"0")){
                            temImposto = true;
                            break;
                        }
                    }

                }
            } finally {
                resultado.close();
            }
        }
        return temImposto;
    }


    public String pesoPedido(String controlePedido) {

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno          = "0";

        String ctrProduto               = "";
        String ctrQuantidade            = "";

        String valorTotalProduto        = "";

        //selecionando os produtos do pedido
        Cursor resultado    = selectCMPPSi(new String[]{"requisicao_produto"},new String[]{"rqp_cd_produto", "rqp_quantidade"},"rqp_controle=?",new String[]{controlePedido},null);
        try{
            //caso tenha produtos será feito o calculo de peso de cada produtos
            while (resultado.moveToNext()){

                ctrProduto              = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                ctrQuantidade           = resultado.getString(resultado.getColumnIndex("rqp_quantidade"));
                //retornando o peso total do produto
                String peso             = pesoProduto(ctrProduto);
                valorTotalProduto       = bf.multiplicacaoPSi(ctrQuantidade, peso);

                //fazendo a soma do peso com produtos anteriores
                retorno = bf.somaPSi(retorno, valorTotalProduto);
            }
        } finally {
            resultado.close();
        }

        //retornando ao pedido o valor completo do peso
        return bf.formataPeso(retorno);
    }

    public String sequenciaPedidoProduto(String controlePedido, String controleProduto){

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno = "";

        // When the product appears on several lines, only the first row's sequence is returned; ""
        // if absent.
        Cursor resultado = selectCMPPSi(new String[]{"requisicao_produto"},new String[]{"rqp_sequencia"},"rqp_controle =? AND rqp_cd_produto =? ",new String[]{controlePedido,controleProduto},null);
        try {
            if(resultado.getCount()>0){
                resultado.moveToFirst();
                retorno = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
            }
        } finally {
            resultado.close();
        }

        return retorno;
    }

    public String sequenciaCombinacaoPedido(String controlePedido, String controleProduto, String controleCombinacao) {
        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno = "";

        //selecionando os produtos do pedido primeiro procurando a sequencia conforme a combinacao
        Cursor resultado = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_sequencia"}, "rqp_controle =? AND rqp_cd_produto =? AND rqp_sq_combinacao =?", new String[]{controlePedido, controleProduto, controleCombinacao}, null);
        try {
            if (resultado.getCount() > 0) {
                resultado.moveToFirst();
                retorno = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
            }
        } finally {
            resultado.close();
        }
        //caso nao encontre essa sequencia conforme combinacao definida será procurada a ultima sequencia utilizada
        if (retorno.equals("")) {
            retorno = ultimaSequenciaPedido(controlePedido);
        }

        return retorno;
    }



    private String pesoProduto(String controleProduto){

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno = "0";

        //selecionando o peso do produto
        Cursor ResultadoProduto         = selectCMPPSi(new String[]{"produto"}, new String[]{"prd_peso_bruto"}, "Prd_controle=?", new String[]{controleProduto},null);
        try {
            if (ResultadoProduto.getCount() > 0) {

                ResultadoProduto.moveToFirst();

                //retornando o peso do produto parra o método solicitador
                retorno = ResultadoProduto.getString(ResultadoProduto.getColumnIndex("prd_peso_bruto"));
            }
        } finally {
            ResultadoProduto.close();
        }

        //retornando o peso do produto
        return bf.formataPeso(retorno);
    }

    public String retornaEmpresaColaborador(String controleColaborador){
        String retorno="";

        // Returns "" when the collaborator is not found.
        Cursor ResultadoEmp         = selectCMPPSi(new String[]{"colaborador"}, new String[]{"Clb_cd_empresa"}, "Clb_controle=?", new String[]{controleColaborador},null);
        try {
            if (ResultadoEmp.getCount() > 0) {

                ResultadoEmp.moveToFirst();

                //retornando a empresa do colaborador para o método solicitador

                retorno = ResultadoEmp.getString(ResultadoEmp.getColumnIndex("Clb_cd_empresa"));
            }
        } finally {
            ResultadoEmp.close();
        }


        return retorno;
    }


    public String descontoMaximoGeral(){
        String retorno ="0";

        //para uso global de desconto maximo, será procurado usu_diverso Sequencia 1
        Cursor TipoDesconto         = selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"usd_dec_01"}, "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=? ", new String[]{"410099", "Venda", "1"},null);
        try{
            if(TipoDesconto.getCount()>0){
                TipoDesconto.moveToFirst();
                retorno = TipoDesconto.getString(TipoDesconto.getColumnIndex("usd_dec_01"));
            }
        } finally {
            TipoDesconto.close();
        }


        Log.e("retorno", "<" + retorno + ">", null);

        return retorno;
    }


    public String descontoMaximoProdutoSubdivisao(String estruturadoProduto){

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String retorno= "0";
        //Inicia um for para garantir que o desconto seja feito conforme o maximo estabelecido pelo campo seu estruturado
        for(int i = estruturadoProduto.length() -1; i >= 0; i--){
            //validando os pontos para garantir que o desconto seja corretamente incluso
            char valor = estruturadoProduto.charAt(i);
            if(valor == '.'){
                //enquanto estrutura conter ponto sera feita a busca pelo desconto maximo de sua subdivisao
                retorno = descontoSubdivisao(estruturadoProduto.substring(0, i));
                if(bf.valorMaiorPSi(retorno,"0")){
                    //flag para finalizar
                    break;
                }
            }
        }

        return retorno;
    }


    public String controleDescontoMaximoProdutoOLD(String controleProduto){
        return "0";
    }

    public String controleDescontoMaximoProdutoV2OLD(String controleProduto, String controleCondicao, String quantidadeProduto, String precoProduto) {
        return "";
    }
    /**
     * Returns {discounted line total formatted as price, applied percentage rounded to two
     * places}; either entry is "" when not computed.
     */
    public String[] descontoMaximoExternoV3(String pedidoControle, String controleProduto, String controleCondicao, String quantidadeProduto, String precoProduto) {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        precoProduto = bf.formataPreco(precoProduto);
        String retorno = "";
        String porcentagemDescontoMinima = "";
        Cursor TipoDesconto;

        //Caso o preco seja maior que zero sera calculado o desconto maximo
        if (bf.valorMaiorPSi(precoProduto, "0")) {

            String prdTipoDesc = "";
            String estruturadoProduto = "";
            String primeiroCtrAtividade = "";
            String dec01 = "";

            // Discounts are computed on the line total, quantity times unit price, not on the unit
            // price.
            String precoProduto2 = bf.multiplicacaoPSi(quantidadeProduto, precoProduto);

            boolean temTipoDesconto = false;
            boolean temConfCondicoes = false;

            TipoDesconto = selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"Usd_sequencia"}, "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=0 ", new String[]{"7", "REGRA DESCONTO"}, new String[]{"Usd_sequencia DESC"});
            try {
                if (TipoDesconto.getCount() > 0) {
                    temTipoDesconto = true;
                }
            } finally {
                TipoDesconto.close();
            }

            //Verifica se ha condicao com acrescimo ou desconto
            TipoDesconto = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_dsc_maximo", "cnd_acr_financeiro"}, " CAST(cnd_dsc_maximo AS INT)>0 OR  CAST(cnd_acr_financeiro AS INT)>0 LIMIT 1", null, null);
            try {
                if (TipoDesconto.getCount() > 0) {
                    temConfCondicoes = true;
                }
            } finally {
                TipoDesconto.close();
            }

            // Without a sequence-0 discount rule, activity and product lookups are skipped and
            // dec01 stays empty until defaulted to "0".
            if (temTipoDesconto) {

                //Regra da atividade do pedido ou a geral (sequencia 0)
                TipoDesconto = selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"Usd_int_01"}, "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia IN(0," + atividadePedido(pedidoControle) + ") ", new String[]{"7", "REGRA DESCONTO"}, new String[]{"Usd_sequencia DESC"});
                try {
                    if (TipoDesconto.getCount() > 0) {
                        TipoDesconto.moveToFirst();
                        primeiroCtrAtividade = TipoDesconto.getString(TipoDesconto.getColumnIndex("Usd_int_01"));

                        // A blank activity code is mapped to "0" so the later lookup matches the
                        // general rule.
                        if (primeiroCtrAtividade.trim().equals("")) {
                            primeiroCtrAtividade = "0";
                        }
                    }
                } finally {
                    TipoDesconto.close();
                }

                //Procurar pelo desconto do produto
                TipoDesconto = selectCMPPSi(new String[]{"produto"}, new String[]{"prd_tipo_desconto", "Prd_estruturado"}, "Prd_controle=? ", new String[]{controleProduto}, null);
                try {
                    if (TipoDesconto.getCount() > 0) {
                        TipoDesconto.moveToFirst();
                        prdTipoDesc = TipoDesconto.getString(TipoDesconto.getColumnIndex("prd_tipo_desconto"));
                        estruturadoProduto = TipoDesconto.getString(TipoDesconto.getColumnIndex("Prd_estruturado"));
                    }
                } finally {
                    TipoDesconto.close();
                }

                //Procurar pelo desconto da subdivisão
                if (prdTipoDesc.equals("0")) {
                    for (int i = estruturadoProduto.length() - 1; i >= 0; i--) {
                        //Validando os pontos para garantir que o desconto seja corretamente incluso
                        char valor = estruturadoProduto.charAt(i);
                        if (valor == '.') {
                            //Enquanto estrutura conter ponto sera feita a busca pelo desconto maximo de sua subdivisao
                            TipoDesconto = selectCMPPSi(new String[]{"subdivisao_produto"}, new String[]{"sdp_tipo_desconto"}, "sdp_estruturado=? ", new String[]{estruturadoProduto.substring(0, i)}, null);
                            try {
                                if (TipoDesconto.getCount() > 0) {
                                    TipoDesconto.moveToFirst();
                                    prdTipoDesc = TipoDesconto.getString(TipoDesconto.getColumnIndex("sdp_tipo_desconto"));
                                    break;
                                }
                            } finally {
                                TipoDesconto.close();
                            }
                        }
                    }
                }


                //Ignora o tipo de desconto 9999
                if (!prdTipoDesc.equals("9999")) {

                    //Procurar pela porcentagem do desconto da atividade e depois da geral
                    for (int i = 0; i < 2; i++) {

                        if (i == 1) {
                            primeiroCtrAtividade = "0";
                        }

                        TipoDesconto = selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"usd_dec_01"}, "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=? AND Usd_int_01=? ", new String[]{"7", "REGRA DESCONTO", primeiroCtrAtividade, prdTipoDesc}, null);
                        try {
                            if (TipoDesconto.getCount() > 0) {
                                TipoDesconto.moveToFirst();
                                dec01 = TipoDesconto.getString(TipoDesconto.getColumnIndex("usd_dec_01"));
                                break;
                            }
                        } finally {
                            TipoDesconto.close();
                        }
                    }
                }
            }

            if (dec01.equals("")) {
                dec01 = "0";
            }

            //Caso haja condicoes configuradas e a condicao nao for vazia faz essa verificação
            boolean condicaoErro = false;

            if (temConfCondicoes && !controleCondicao.equals("")) {

                String cndDscMaximo = "";
                String cndAcrFinanceiro = "";

                boolean condicaoDisponivel = false;

                TipoDesconto = selectCMPPSi(new String[]{"condicao"}, new String[]{"cnd_dsc_maximo", "cnd_acr_financeiro"}, "cnd_controle =?", new String[]{controleCondicao}, null);
                try {
                    if (TipoDesconto.getCount() > 0) {

                        TipoDesconto.moveToFirst();
                        cndDscMaximo = TipoDesconto.getString(TipoDesconto.getColumnIndex("cnd_dsc_maximo"));
                        cndAcrFinanceiro = TipoDesconto.getString(TipoDesconto.getColumnIndex("cnd_acr_financeiro"));
                        condicaoDisponivel = true;
                    }
                } finally {
                    TipoDesconto.close();
                }

                if (condicaoDisponivel) {

                    // The allowed discount is the smaller of the rule percentage and the
                    // condition's own maximum; the surcharge is then netted against it.
                    String pctDescontoMaximo = bf.minimoPSi(dec01, cndDscMaximo);
                    String acrescimo = cndAcrFinanceiro;
                    String calculoDireto1 = bf.subtracaoPSi(acrescimo, pctDescontoMaximo);

                    String calculoDireto2 = bf.multiplicacaoPSi(precoProduto2, bf.divisaoPSi(bf.somaPSi("100", calculoDireto1), "100"));
                    porcentagemDescontoMinima = pctDescontoMaximo;
                    retorno = calculoDireto2;

                } else {
                    condicaoErro = true;
                }
            } else {
                condicaoErro = true;
            }

            // Reached when no condition is configured, none is given, or the given one is not
            // found; then only the rule percentage applies, e.g. total 200 and dec01 10 gives 200
            // - 10 x 2 = 180.
            if(condicaoErro) {

                // With no rule percentage above zero the result stays empty, so the first array
                // slot is "" rather than the undiscounted price.
                if (bf.valorMaiorPSi(dec01, "0")) {

                    porcentagemDescontoMinima = dec01;
                    String umPorcento = bf.divisaoPSi(precoProduto2, "100");
                    String dec011 = bf.multiplicacaoPSi(dec01, umPorcento);
                    dec011 = bf.subtracaoPSi(precoProduto2, dec011);

                    retorno = dec011;
                }
            }
        }
        //Caso o retorno não seja vazio será formatado com preco
        if (!retorno.equals("")) {

            retorno = bf.formataPreco(retorno);
        }

        //Caso porcentagem não esteja vazio será usando arredonda 2
        if (!porcentagemDescontoMinima.equals("")) {
            porcentagemDescontoMinima = bf.arredondaDois(porcentagemDescontoMinima);
        }

        //Array com o resultado
        String[] retornoArray = {retorno, porcentagemDescontoMinima};

        return retornoArray;

    }

}
